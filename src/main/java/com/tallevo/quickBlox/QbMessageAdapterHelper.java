package com.tallevo.quickBlox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.helpers.DateUtils;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Username;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// what the message bubbles of one chat share: the sender's name in a group, the time and the sent/delivered/seen
// status under a bubble, captions, and the download URL of an attachment
public class QbMessageAdapterHelper {

    private static final int USER_NAME_VIEW_ID = View.generateViewId();
    private static final int TIME_STATUS_VIEW_ID = View.generateViewId();

    private final Context context;
    private final RecyclerView recyclerView;
    private final QBChatDialog chatDialog;
    private final Integer myQbId = SharedPrefsHelper.getInstance().getQBUserId();
    private final Map<Integer, String> senderNames = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // the newest positions of my messages found seen or delivered: my older messages are that far too
    private int lastReadPosition, lastDeliveredPosition;

    private QbMessageAdapterHelper(Context context, RecyclerView recyclerView, QBChatDialog chatDialog) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.chatDialog = chatDialog;
        initMsgStatusPositions();
    }

    public static QbMessageAdapterHelper getInstance(Context context, RecyclerView recyclerView, QBChatDialog chatDialog) {
        return new QbMessageAdapterHelper(context, recyclerView, chatDialog);
    }

    // the list is loaded anew: no position is known seen or delivered yet
    public void initMsgStatusPositions() {
        lastReadPosition = -1;
        lastDeliveredPosition = -1;
    }

    // in a group chat, the name of another sender heads the bubble; then the listener goes on with the bubble
    public void inflateGroupUserName(Integer senderId, LinearLayout layout, StatusListener<Void> listener) {
        TextView userNameView = layout.findViewById(USER_NAME_VIEW_ID);
        boolean showName = chatDialog.getType() != QBDialogType.PRIVATE && senderId != null && !senderId.equals(myQbId);
        if (!showName) {
            if (userNameView != null) {
                layout.removeView(userNameView);
            }
        } else {
            if (userNameView == null) {
                userNameView = new TextView(layout.getContext());
                userNameView.setId(USER_NAME_VIEW_ID);
                userNameView.setTextColor(ResourceUtils.getColor(R.color.green_500));
                userNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                layout.addView(userNameView, 0);
            }
            userNameView.setTag(senderId);
            setSenderName(senderId, userNameView);
        }
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    public void infalteMsgTimeStatusView(LinearLayout layout, QBChatMessage chatMessage, int position) {
        inflateTimeStatus(layout, chatMessage, position, 0);
    }

    // a sticker has no bubble: its time and status stand apart under it
    public void infalteMsgTimeStatusViewForSticker(LinearLayout layout, QBChatMessage chatMessage, int position) {
        inflateTimeStatus(layout, chatMessage, position, ResourceUtils.getDimen(R.dimen._4sdp));
    }

    // the body is the caption unless it is the attachment's default text
    public void setCaption(String body, String defaultText, TextView captionView) {
        if (TextUtils.isEmpty(body) || TextUtils.equals(body, defaultText)) {
            captionView.setVisibility(View.GONE);
        } else {
            captionView.setText(body);
            captionView.setVisibility(View.VISIBLE);
        }
    }

    public String getAttachmentUrl(String attachmentId) {
        return String.format("%s%s", "https://chat-api.example/blobs/", attachmentId);
    }

    // gives the listener (and the status view in the layout, when there is one) the string of my message's state
    public void setMsgSentDeliveredReadStatus(QBChatMessage chatMessage, int position, LinearLayout layout,
                                              StatusListener<Integer> listener) {
        int status = getMsgStatus(chatMessage, position);
        TextView statusView = layout.findViewById(R.id.tv_msg_status);
        if (statusView != null) {
            statusView.setText(status);
        }
        if (listener != null) {
            listener.onSuccess(status);
        }
    }

    private void inflateTimeStatus(LinearLayout layout, QBChatMessage chatMessage, int position, int padding) {
        LinearLayout timeStatusView = layout.findViewById(TIME_STATUS_VIEW_ID);
        if (timeStatusView == null) {
            timeStatusView = new LinearLayout(layout.getContext());
            timeStatusView.setId(TIME_STATUS_VIEW_ID);
            timeStatusView.setOrientation(LinearLayout.HORIZONTAL);
            timeStatusView.setGravity(Gravity.END);
            timeStatusView.addView(smallText(layout.getContext(), R.id.tv_msg_time));
            timeStatusView.addView(smallText(layout.getContext(), R.id.tv_msg_status));
            layout.addView(timeStatusView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        timeStatusView.setPadding(padding, 0, padding, 0);
        TextView timeView = timeStatusView.findViewById(R.id.tv_msg_time);
        TextView statusView = timeStatusView.findViewById(R.id.tv_msg_status);
        timeView.setText(DateUtils.formatMsgTime(chatMessage.getDateSent()));
        if (myQbId.equals(chatMessage.getSenderId())) {
            statusView.setVisibility(View.VISIBLE);
            setMsgSentDeliveredReadStatus(chatMessage, position, timeStatusView, null);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    private TextView smallText(Context context, int id) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(ResourceUtils.getColor(R.color.dark_grey));
        textView.setPadding(ResourceUtils.getDimen(R.dimen._4sdp), 0, 0, 0);
        return textView;
    }

    private int getMsgStatus(QBChatMessage chatMessage, int position) {
        Object state = chatMessage.getProperty("msg_status");
        if (TextUtils.equals("-2", String.valueOf(state))) {
            return R.string.sending;
        }
        if (TextUtils.equals("-1", String.valueOf(state))) {
            return R.string.msg_not_sent;
        }
        List<Integer> others = new ArrayList<>(chatDialog.getOccupants());
        others.remove(myQbId);
        if (position <= lastReadPosition || isDoneByAll(chatMessage.getReadIds(), others)) {
            updateOlderMessages(position, true);
            return R.string.seen;
        }
        if (position <= lastDeliveredPosition || isDoneByAll(chatMessage.getDeliveredIds(), others)) {
            updateOlderMessages(position, false);
            return R.string.delivered;
        }
        return R.string.sent;
    }

    private boolean isDoneByAll(Collection<Integer> ids, List<Integer> others) {
        return ids != null && !others.isEmpty() && ids.containsAll(others);
    }

    // a message newly found seen (or delivered) makes my older messages so: their bubbles are drawn again
    private void updateOlderMessages(int position, boolean read) {
        if (position <= (read ? lastReadPosition : lastDeliveredPosition)) return;
        if (read) {
            lastReadPosition = position;
        }
        lastDeliveredPosition = Math.max(lastDeliveredPosition, position);
        recyclerView.post(() -> {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemRangeChanged(0, position);
            }
        });
    }

    // the sender's name from his number (in the local users, else from QuickBlox), set once it is found and if the
    // view still shows that sender's message
    private void setSenderName(Integer senderId, TextView userNameView) {
        String name = senderNames.get(senderId);
        if (name != null) {
            userNameView.setText(name);
            return;
        }
        userNameView.setText("");
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            String number = TallevoDatabase.getInstance(context).qmUserDao().findPhoneNumberById(senderId);
            mainHandler.post(() -> {
                if (!TextUtils.isEmpty(number)) {
                    setNameFromNumber(senderId, number, userNameView);
                } else {
                    ChatHelper.getInstance().getUserById(senderId, new StatusListener<QBUser>() {
                        @Override
                        public void onSuccess(QBUser user) {
                            setNameFromNumber(senderId, user.getLogin(), userNameView);
                        }
                    });
                }
            });
        });
    }

    private void setNameFromNumber(Integer senderId, String number, TextView userNameView) {
        Username.setUsername(number, new StatusListener<String>() {
            @Override
            public void onSuccess(String name) {
                senderNames.put(senderId, name);
                if (senderId.equals(userNameView.getTag())) {
                    userNameView.setText(name);
                }
            }
        });
    }
}
