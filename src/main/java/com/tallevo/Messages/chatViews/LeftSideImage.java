/*
 * Binds an incoming image message to a chat row: a grey placeholder is set first, then the first
 * attachment is loaded through PicassoUtil, with the caption, sender name, time and status, and
 * reply view added around it. Tapping hands the currently displayed bitmap and the attachment to
 * the click listener, and a long press reports the bound position. The whole bind runs inside one
 * try block, so any failure is logged and the steps after it are skipped.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class LeftSideImage extends RecyclerView.ViewHolder {
    private static final String TAG = "LeftSideImage";
    private ImageView iv_image_imageview;
    private LinearLayout ll_chat_image;
    private TextView tvLeftCaption;
    private PicassoUtil picassoUtil;
    private CircularProgressBar circularProgressbarImage;

    public LeftSideImage(View itemView) {
        super(itemView);

        ll_chat_image = (LinearLayout) itemView.findViewById(R.id.ll_chat_image);
        tvLeftCaption = (TextView) itemView.findViewById(R.id.tvLeftCaption);
        iv_image_imageview = (ImageView) itemView.findViewById(R.id.iv_image_imageview);
        circularProgressbarImage = (CircularProgressBar) itemView.findViewById(R.id.circularProgressbarImage);
        // The progress ring is hidden once here and nothing in this class shows it again.
        Utils.viewGone(circularProgressbarImage);
        picassoUtil = new PicassoUtil(itemView.getContext());
    }

    public void bindData(final int position, final QBChatMessage qbChatMessage, final QbMessageAdapterHelper adapterHelper,
                         final OnQbMessageClickListener onQbMessageClickListener, String userName, boolean isTextMessage){
          // Any exception, such as get(0) on a message with no attachments, is caught below; steps
          // after the failing one do not run for this bind.
          try{
              ArrayList<QBAttachment> attachments = new ArrayList<>(qbChatMessage.getAttachments());
              adapterHelper.inflateGroupUserName(qbChatMessage.getSenderId(), ll_chat_image, new StatusListener<Void>() {
                  @Override
                  public void onSuccess(Void response) {
                      // The time and status view is inflated only after the sender-name step
                      // succeeds.
                      adapterHelper.infalteMsgTimeStatusView(ll_chat_image, qbChatMessage, position);
                  }
              });
              ll_chat_image.setOnClickListener(v -> {
                  if(onQbMessageClickListener != null) {
                      try {
                          // The cast holds only once a bitmap has loaded; while the grey color
                          // placeholder is shown the drawable is a ColorDrawable, the cast throws,
                          // and the user gets the can't-view toast instead.
                          onQbMessageClickListener.onQBMessageImageClick(((BitmapDrawable) iv_image_imageview.getDrawable()).getBitmap(), ll_chat_image,attachments.get(0));
                      } catch (Exception e) {
                          Toaster.shortToast(R.string.cant_view_this);
                      }
                  }
              });
              ll_chat_image.setOnLongClickListener(v -> {
                  if (onQbMessageClickListener != null) {
                      onQbMessageClickListener.onQBMessageLongClick(position);
                  }
                  return true;
              });
              ChatItemReplyView.setupReplyView(itemView.getContext(), qbChatMessage, onQbMessageClickListener, ll_chat_image, itemView, userName, isTextMessage);
              adapterHelper.setCaption(qbChatMessage.getBody(), "Image attachment", tvLeftCaption);
              // A grey placeholder replaces the previous message's image so a recycled row does
              // not show it while the new one loads.
              iv_image_imageview.setImageResource(R.color.grey_300);
              picassoUtil.setImageMsg(attachments.get(0), iv_image_imageview);
          } catch (Exception x){
              Log.e(TAG, "bindData: Exception : "+x.getMessage() );
          }
    }


    private boolean hasCaption() {
        return false;
    }

    private String getCaption() {
        return "";
    }
    /**
     * Returns the same view whose drawable the tap handler converts to a bitmap.
     */
    public ImageView getImageView() {
        return iv_image_imageview;
    }

}
