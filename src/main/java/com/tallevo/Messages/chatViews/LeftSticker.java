/*
 * Binds an incoming sticker message into a list row. A long-press on the sticker container reports
 * the given position, and the sticker drawable is looked up by a name taken from the message body.
 * The adapter helper then adds the sender name, followed by the sticker time and status view and
 * the reply preview. Reply messages get side margins, the incoming bubble background and black
 * time and status text; other messages get no background.
 */
package com.tallevo.Messages.chatViews;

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

public class LeftSticker extends RecyclerView.ViewHolder {

    private ImageView iv_sticker_image;
    private LinearLayout ll_sticker_image;
    /**
     * Singleton that supplies the sticker drawables by name.
     */
    private AssetsUtil assetsUtil=AssetsUtil.getInstance();

    public LeftSticker(View itemView) {
        super(itemView);
        iv_sticker_image = itemView.findViewById(R.id.iv_sticker_image);
        ll_sticker_image = itemView.findViewById(R.id.ll_sticker_image);
    }

    public void bindData(final int position, final QBChatMessage chatMessage, final QbMessageAdapterHelper adapterHelper,
                         final OnQbMessageClickListener onQbMessageClickListener,String FRIEND_NAME, boolean isPrivateChat) {
        ll_sticker_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onQbMessageClickListener != null) {
                    onQbMessageClickListener.onQBMessageLongClick(position);
                }
                return false;
            }
        });

        // The sticker name is the part after the first '*' in the message body
        String body = chatMessage.getBody();
        // For example, "pack*smile" splits into ["pack", "smile"] and "smile" is looked up; "abc",
        // "abc*" (trailing empty parts are dropped) or a null body give fewer than two parts, so
        // the image is cleared and a recycled row does not keep an old sticker.
        String[] stickerResIdStr = body != null ? body.split("\\*") : new String[0];
        if (stickerResIdStr.length > 1) {
            iv_sticker_image.setImageDrawable(assetsUtil.getSticker(stickerResIdStr[1]));
        } else {
            iv_sticker_image.setImageDrawable(null);
        }
        // Unlike the text row, the reply preview is set up only inside this success callback,
        // after the time and status view.
        adapterHelper.inflateGroupUserName(chatMessage.getSenderId(), ll_sticker_image, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void integer) {
                adapterHelper.infalteMsgTimeStatusViewForSticker(ll_sticker_image, chatMessage, position);
                ChatItemReplyView.setupReplyView(itemView.getContext(), chatMessage, onQbMessageClickListener, ll_sticker_image, itemView, FRIEND_NAME, isPrivateChat);

            }
        });


        if (chatMessage.getProperty("replyMsgDetail")!=null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sticker_image.getLayoutParams();
            layoutParams.setMargins(ResourceUtils.getDimen(R.dimen._16sdp),0,ResourceUtils.getDimen(R.dimen._16sdp),0);
            iv_sticker_image.setLayoutParams(layoutParams);
            // These views are looked up inside the container and may not be found yet; the null
            // checks skip recolouring in that case.
            TextView tv_msg_time = ll_sticker_image.findViewById(R.id.tv_msg_time);
            TextView tv_msg_status = ll_sticker_image.findViewById(R.id.tv_msg_status);

            if (tv_msg_status != null)
                tv_msg_status.setTextColor(ResourceUtils.getColor(R.color.black));
            if (tv_msg_time != null)
                tv_msg_time.setTextColor(ResourceUtils.getColor(R.color.black));
            ll_sticker_image
                    .setBackgroundResource(R.drawable.msg_incoming);
        } else {
            // Clearing the background keeps a recycled row that last showed a reply from keeping
            // its bubble.
            ll_sticker_image.setBackground(null);
         }

    }
}
