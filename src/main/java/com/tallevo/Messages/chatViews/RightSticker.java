/*
 * Binds one outgoing sticker message into a recycled chat row. It picks the sticker drawable from
 * the message body, wires long-press to the listener, and changes the bubble style when the
 * message has reply details. The helper adds the sender name first; the time/status views and the
 * reply view are added only from that step's success callback.
 */
package com.tallevo.Messages.chatViews;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.AssetsUtil;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

public class RightSticker extends RecyclerView.ViewHolder {
    private static final String TAG = "RightSticker";
    private AssetsUtil assetsUtil = AssetsUtil.getInstance();
    private ImageView iv_sticker_image;
    private LinearLayout ll_sticker_image;

    public RightSticker(View inflate) {
        super(inflate);
        iv_sticker_image = inflate.findViewById(R.id.iv_sticker_image);
        ll_sticker_image = inflate.findViewById(R.id.ll_sticker_image);


    }

    public void bindData(int position, QBChatMessage msg,
                         QbMessageAdapterHelper adapterHelper,
                         OnQbMessageClickListener onQbMessageClickListener,
                         String FRIEND_NAME,
                         boolean isPrivateChat) {
        Log.d(TAG, "bindData() called with: position = [" + position + "], msg = [" + msg.getBody() + "]");
        // Long-press passes the bound adapter position to the listener when one is set, and
        // returning false leaves the event unconsumed.
        ll_sticker_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onQbMessageClickListener != null) {
                    onQbMessageClickListener.onQBMessageLongClick(position);
                }
                return false;
            }
        });

        // the sticker asset name follows the '*' separator in the message body
        String body = msg.getBody();
        // Example: body "pack*smile" splits into ["pack","smile"], and index 1 is the asset name.
        // A body without '*' gives one element and a null body gives an empty array, so both take
        // the else branch.
        String [] assetName = body != null ? body.split("\\*") : new String[0];
        if (assetName.length > 1) {
            iv_sticker_image.setImageDrawable(assetsUtil.getSticker(assetName[1]));
        } else {
            // Clearing the drawable stops a recycled row from showing the sticker of the message
            // it held before.
            iv_sticker_image.setImageDrawable(null);
        }

        // The time/status and reply views are built only inside onSuccess, so they are added after
        // the sender-name step reports success.
        adapterHelper.inflateGroupUserName(msg.getSenderId(), ll_sticker_image, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                adapterHelper.infalteMsgTimeStatusViewForSticker(ll_sticker_image,msg,position);
                ChatItemReplyView.setupReplyView(itemView.getContext() ,msg,onQbMessageClickListener,ll_sticker_image,itemView, FRIEND_NAME,isPrivateChat);
            }
        });



            // A message with a replyMsgDetail property gets 16sdp side margins on the sticker,
            // white time and status text, and the outgoing bubble background. Any other message
            // has its container background cleared.
            if (msg.getProperty("replyMsgDetail") != null){
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams)iv_sticker_image.getLayoutParams();
                int margin=ResourceUtils.getDimen(R.dimen._16sdp);
                params.setMargins(margin,0,margin,0);

                iv_sticker_image.setLayoutParams(params);

                TextView timeTextMessageTextView=    ll_sticker_image.findViewById(R.id.tv_msg_time);
                TextView tv_msg_status          =    ll_sticker_image.findViewById(R.id.tv_msg_status);

                // Each lookup returns null when the container holds no such view, so only the
                // views that are found are recolored.
                if (tv_msg_status != null)
                tv_msg_status.setTextColor(ResourceUtils.getColor(R.color.white));

                if (timeTextMessageTextView != null)
                    timeTextMessageTextView.setTextColor(ResourceUtils.getColor(R.color.white));




                ll_sticker_image.setBackgroundResource(R.drawable.msg_outgoing);
            }
            else {
                ll_sticker_image.setBackground(null);
            }





    }
}
