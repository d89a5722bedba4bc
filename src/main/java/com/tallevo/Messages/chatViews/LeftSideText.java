/*
 * Binds an incoming text chat message into a list row. It sets the body text, reports long-presses
 * with the row's adapter position, and lets the adapter helper add the sender name and then the
 * time and status view. When the message carries reply details it also lays out a quoted-reply
 * preview. With a reply, the body text is set before or after the preview depending on whether the
 * body is longer than the quoted text, and a shorter body also gets a minimum bubble width.
 */
package com.tallevo.Messages.chatViews;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cossacklabs.themis.SecureMessage;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import org.json.JSONObject;

public class LeftSideText extends RecyclerView.ViewHolder {

    private static final String TAG = LeftSideText.class.getSimpleName();
    LinearLayout ll_chat_text;
    TextView tv_text_msg;
    QbMessageAdapterHelper helper;

    public LeftSideText(View itemView) {
        super(itemView);
        ll_chat_text = itemView.findViewById(R.id.ll_chat_text_left);
        tv_text_msg = (TextView) itemView.findViewById(R.id.tv_text_msg);
    }

    public void bindData(RecyclerView.ViewHolder holder,
                         final QBChatMessage textMsg, QbMessageAdapterHelper adapterHelper,
                         OnQbMessageClickListener mOnQbMessageClickListener,
                         String FRIEND_NAME, boolean isPrivateChat,SecureMessage decryptedMessage) {

        // Read once at bind time: both callbacks below use this captured value, not the position
        // when they fire, and RecyclerView gives -1 (NO_POSITION) if the holder is not currently
        // bound to an adapter item.
        final int pos = holder.getAdapterPosition();
        itemView.setOnLongClickListener(view -> {
            if (mOnQbMessageClickListener != null) {
                mOnQbMessageClickListener.onQBMessageLongClick(pos);
            }
            // Returning false reports the long-press as not consumed.
            return false;
        });
        helper = adapterHelper;
        // The time and status view is added only from this success callback, so it always follows
        // the sender-name step.
        adapterHelper.inflateGroupUserName(textMsg.getSenderId(), ll_chat_text, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void integer) {
                adapterHelper.infalteMsgTimeStatusView(ll_chat_text, textMsg, pos);
            }
        });

        if (textMsg.getProperty("replyMsgDetail") != null) {
            // For example, a quoted "hello" (5 characters) against a body "hi there" (8) gives 5 <
            // 8, so the text is set before the reply preview.
            if (isMsgBodyLongerThanReply(textMsg)) {
                tv_text_msg.setText(textMsg.getBody());
                ChatItemReplyView.setupReplyView(itemView.getContext(), textMsg, mOnQbMessageClickListener, ll_chat_text, itemView, FRIEND_NAME, isPrivateChat);
            } else {
                ChatItemReplyView.setupReplyView(itemView.getContext(), textMsg, mOnQbMessageClickListener, ll_chat_text, itemView, FRIEND_NAME, isPrivateChat);
                tv_text_msg.setText(textMsg.getBody());
                // Taken when the body is no longer than the quoted text; requestLayout applies the
                // new minimum width.
                ll_chat_text.setMinimumWidth(ResourceUtils.dpToPx(ResourceUtils.getDimen(R.dimen._92sdp)));
                ll_chat_text.requestLayout();
            }

        } else {
            tv_text_msg.setText(textMsg.getBody());
            ChatItemReplyView.setupReplyView(itemView.getContext(), textMsg, mOnQbMessageClickListener, ll_chat_text, itemView, FRIEND_NAME, isPrivateChat);
        }
    }

    /**
     * Compares the length of "actual_msg" from the reply JSON (0 when missing) with the body
     * length, so equal lengths give false; any exception, such as a property that is not JSON or a
     * null body, also gives false.
     */
    private boolean isMsgBodyLongerThanReply(QBChatMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(message.getProperty("replyMsgDetail").toString());

            Log.e(TAG, "isMsgBodyLongerThanReply: " + message.getBody().length() + "   --   " + (jsonObject.optString("actual_msg").length()));
            return jsonObject.optString("actual_msg").length() < message.getBody().length();

        } catch (Exception e) {
        }
        return false;
    }


}
