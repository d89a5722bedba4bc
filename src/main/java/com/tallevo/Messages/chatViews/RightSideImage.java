/*
 * Shows an image message as a RecyclerView view holder. bindData does all the work inside one try
 * block. It inflates the sender name and then the time/status view, sets up the click and
 * long-click handlers, and sets the caption. It then loads the first attachment through
 * PicassoUtil, toggles an upload ring from the "is_in_progress" property and sets up the reply
 * view. An exception at any step is logged, and the steps after it are skipped.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.custom.CircularProgressBar;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RightSideImage  extends RecyclerView.ViewHolder {
    private static final String TAG = "RightSideImage";
    private ImageView iv_image_imageview;
    private LinearLayout ll_chat_image;
    private TextView tvRightCaption;
    private CircularProgressBar circularProgressbarImage;
    private PicassoUtil picassoUtil;
    /**
     * Returns the ImageView that PicassoUtil fills during bindData.
     */
    public ImageView getImageView(){
        return iv_image_imageview;
    }
    public RightSideImage(@NonNull View itemView) {
        super(itemView);
        ll_chat_image = itemView.findViewById(R.id.ll_chat_image);
        tvRightCaption = itemView.findViewById(R.id.tvRightCaption);
        iv_image_imageview = itemView.findViewById(R.id.iv_image_imageview);
        circularProgressbarImage = itemView.findViewById(R.id.circularProgressbarImage);
        picassoUtil = new PicassoUtil(itemView.getContext());
    }

    public void bindData(int pos, QBChatMessage chatMessage, QbMessageAdapterHelper qbMessageAdapterHelper,
                         OnQbMessageClickListener listener, String chatId, boolean isScrollingHighlight) {
        try {
            // Copies the attachments into a list so they can be indexed; the first entry is the
            // image, so at least one attachment is required.
            List<QBAttachment> attachmentArrayList = new ArrayList<>(chatMessage.getAttachments());
            Map<String, String> customFields = chatMessage.getProperties();

            qbMessageAdapterHelper.inflateGroupUserName(chatMessage.getSenderId(), ll_chat_image, new StatusListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    qbMessageAdapterHelper.infalteMsgTimeStatusView(ll_chat_image, chatMessage, pos);
                }
            });
            ll_chat_image.setOnClickListener(view -> {
                if (listener != null) {
                    try {
                        // Works only when the view holds a BitmapDrawable; if it has no drawable
                        // or a different type, the cast fails and a "not available" toast is shown
                        // instead.
                        Bitmap bitmap = ((BitmapDrawable) iv_image_imageview.getDrawable()).getBitmap();
                        listener.onQBMessageImageClick(bitmap, ll_chat_image, attachmentArrayList.get(0));
                    } catch (Exception e) {
                        Toaster.shortToast(R.string.not_available);
                    }

                }
            });
            //long click ..
            ll_chat_image.setOnLongClickListener(view -> {
                if (listener != null) {
                    listener.onQBMessageLongClick(pos);
                }
                // Consuming the long press prevents a click from also firing.
                return true;
            });

            String caption = getCaption(chatMessage);

            // getCaption turns the placeholder body into "", so a placeholder body hides the
            // caption view.
            if (TextUtils.isEmpty(caption)) {
                Utils.viewGone(tvRightCaption);
            } else {
                Utils.viewVisible(tvRightCaption);
                tvRightCaption.setText(caption);
            }
            // Runs after the visibility step, so whatever the helper sets on the caption view is
            // what finally shows.
            qbMessageAdapterHelper.setCaption(chatMessage.getBody(), "Image attachment", tvRightCaption);
            picassoUtil.setImageMsg(attachmentArrayList.get(0), iv_image_imageview);
            // The ring shows only when the property is exactly "true"; a missing property map or
            // key hides it, which also clears the state left by a recycled holder.
            if (customFields != null && customFields.containsKey("is_in_progress") && Objects.equals(customFields.get("is_in_progress"), "true"))
                Utils.viewVisible(circularProgressbarImage);
            else Utils.viewGone(circularProgressbarImage);

            ChatItemReplyView.setupReplyView(itemView.getContext(), chatMessage, listener, ll_chat_image, itemView, chatId, isScrollingHighlight);

        } catch (Exception e) {
            Log.e(TAG, "bindData: Exception : " + e.getMessage());
        }
    }

    /**
     * Body "Image attachment" gives "", and "Sunset" gives "Sunset". A null body is returned as
     * null, which TextUtils.isEmpty treats as empty.
     */
    private String getCaption(QBChatMessage chatMessage) {
        return TextUtils.equals(chatMessage.getBody(), "Image attachment") ? "" : chatMessage.getBody();

    }
}
