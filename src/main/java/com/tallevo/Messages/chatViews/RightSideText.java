/*
 * Binds an outgoing text message to a right-side row by setting its body and delegating the layout
 * extras to helpers. The adapter helper first adds the group sender name to the text container.
 * Only after that callback succeeds does it add the time and status view, which places that view
 * after the name. The reply preview is then set up on the same container, and long presses report
 * the adapter position captured at bind time.
 */
package com.tallevo.Messages.chatViews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cossacklabs.themis.SecureMessage;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import org.json.JSONObject;

public class RightSideText extends RecyclerView.ViewHolder {
    private static final String TAG = "RightSideText";
    private String senderNumber;
    /**
     * Read from shared preferences once, when the holder is constructed, not on each bind.
     */
    private String MY_NUMBER = SharedPrefsHelper.getInstance().getNumber();
    TextView tv_text_msg;
    LinearLayout ll_chat_text;
    private String msgs;
    private JSONObject json= null;
    private QbMessageAdapterHelper helper;
    TextView textView;


    public RightSideText(@NonNull View itemView) {
        super(itemView);
        ll_chat_text = itemView.findViewById(R.id.ll_chat_text_right);
        tv_text_msg = itemView.findViewById(R.id.tv_text_msg);
    }

    /**
     * The position comes from the holder argument, and the helper is stored in a field for later
     * use by this holder.
     */
    public void bindData(RecyclerView.ViewHolder holder, QBChatMessage chatMessage, QbMessageAdapterHelper qbMessageAdapterHelper,
                         OnQbMessageClickListener listener, String chatId, boolean isScrollingHighlight,SecureMessage encryptedMessageBytes) {
        // Captured once per bind, and both the long-click and the status callback use this value
        // until the row is bound again. It can be RecyclerView.NO_POSITION (-1) if the holder has
        // no adapter position yet.
        int pos = holder.getAdapterPosition();

        itemView.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onQBMessageLongClick(pos);
            }
            return false;
        });
        this.helper = qbMessageAdapterHelper;
        tv_text_msg.setText(chatMessage.getBody());
        chatMessage.getBody();
        String body = chatMessage.getBody();
        tv_text_msg.setText(body);

        // The time and status view is added only inside onSuccess, so it follows the sender-name
        // step, and if the callback never fires the row shows no time or status.
        qbMessageAdapterHelper.inflateGroupUserName(chatMessage.getSenderId(), ll_chat_text, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                qbMessageAdapterHelper.infalteMsgTimeStatusView(ll_chat_text, chatMessage, pos);
            }
        });


        // Uses the same container as the name and status views, passing along the chat id and
        // whether the row should be highlighted while scrolling.
        ChatItemReplyView.setupReplyView(itemView.getContext(), chatMessage, listener, ll_chat_text, itemView, chatId, isScrollingHighlight);


    }
}
