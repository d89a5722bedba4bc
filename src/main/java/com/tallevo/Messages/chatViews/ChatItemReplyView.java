/*
 * Draws the quoted-message box shown above a chat bubble when a QuickBlox message carries a
 * replyMsgDetail property. setupReplyView works out whether the signed-in user sent the message,
 * then reuses or inflates the reply layout and hands off to addData. addData parses the JSON
 * detail, fills the media preview and the text, and places the box inside the container. It also
 * makes a tap on the box scroll the list to the quoted message.
 */
package com.tallevo.Messages.chatViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.QBMsgs;
import com.tallevo.R;
import com.tallevo.helpers.AssetsUtil;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemReplyView
{
    private static final String TAG = "ChatItemReplyView";

    /**
     * The class-level lock lets only one thread at a time rebuild a reply box. isSelected means
     * the signed-in QuickBlox user sent the message, and it picks white or black text and the box
     * position.
     */
    public static synchronized void setupReplyView(Context context, QBChatMessage qbChatMessage, OnQbMessageClickListener onQbMessageClickListener, LinearLayout ll_container, View vi_line, String actual_msg, boolean isIncoming) {


        Object replyMsgDetail = qbChatMessage.getProperty("replyMsgDetail");
        boolean isSelected = false;
        if (qbChatMessage.getSenderId().equals(SharedPrefsHelper.getInstance().getQBUserId())) {
            isSelected = true;
        }
        if (replyMsgDetail != null) {
            try {

                // Reuses a reply view already inside the recycled container instead of inflating a
                // second one; a freshly inflated view is attached later by getHtmlString.
                if (ll_container.findViewById(R.id.ll_text_reply) == null) {
                    View v = LayoutInflater.from(vi_line.getContext()).inflate(R.layout.reply_text_msg, null);

                    addData(context, replyMsgDetail, v, onQbMessageClickListener, isSelected, ll_container, actual_msg, isIncoming);
                } else {
                    addData(context, replyMsgDetail, ll_container.findViewById(R.id.ll_text_reply), onQbMessageClickListener, isSelected, ll_container, actual_msg, isIncoming);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // A message without a reply hides any box left over from an earlier binding of this
            // container.
            if (ll_container.findViewById(R.id.ll_text_reply) != null) {
                Utils.viewGone((LinearLayout) ll_container.findViewById(R.id.ll_text_reply));
            }

        }
    }

    private static void addData(Context context, Object replyMsgData, View v, OnQbMessageClickListener onQbMessageClickListener, boolean isSelected, LinearLayout ll_container, String actual_msg, boolean isIncoming) throws JSONException {

        TextView tv_text = v.findViewById(R.id.tv_text);
        View vi = v.findViewById(R.id.vi);
        ImageView iv_media_preview = v.findViewById(R.id.iv_media_preview);

        tv_text.setTextColor(ResourceUtils.getColor(isSelected ? R.color.white : R.color.black));
        Utils.viewVisible(vi, v);

        // The property is read through toString, so it must render as a JSON object string.
        // optString returns an empty string for any missing key, so an absent msgType falls into
        // the branch that hides the preview.
        JSONObject jsonObject = new JSONObject(replyMsgData.toString());
        if (TextUtils.equals(jsonObject.optString("msgType"), "image") || TextUtils.equals(jsonObject.optString("msgType"), "video")) {
            Utils.viewVisible(iv_media_preview);
            getImageFromBase64String(jsonObject.optString("thumbnail"), iv_media_preview);
        } else if (TextUtils.equals(jsonObject.optString("msgType"), "sticker")) {
            Utils.viewVisible(iv_media_preview);
            setSticker(jsonObject.optString("stickerName"), iv_media_preview);
        } else
            Utils.viewGone(iv_media_preview);
        String senderNumber = (jsonObject.optString("senderNumber"));
        String newActualmsg = (jsonObject.optString("actual_msg"));
        String MY_NUMBER = SharedPrefsHelper.getInstance().getNumber();
        // The quoted sender is shown as "You" when their number matches the stored own number;
        // otherwise the actual_msg argument is used as the heading line.
        if (TextUtils.equals(senderNumber, MY_NUMBER))
        {
            getHtmlString("You", newActualmsg, tv_text, isSelected,ll_container,v,isIncoming);
        }
        else {
            getHtmlString(actual_msg, newActualmsg, tv_text, isSelected,ll_container,v,isIncoming);
        }
        v.setOnClickListener(v1 -> {
            // Searches the loaded messages from the newest end and scrolls to the first index
            // whose id equals msg_id; if nothing matches, the tap does nothing.
            for (int i = QBMsgs.getInstance().getMsgs().size() - 1; i >= 0; i--) {
                if (TextUtils.equals(QBMsgs.getInstance().getMsgId(i), jsonObject.optString("msg_id"))) {
                    if (onQbMessageClickListener != null) {
                        onQbMessageClickListener.scrollToPosition(i);
                        break;
                    }
                }
            }
        });
    }

    private static void setSticker(String stickerName, ImageView iv_media_preview) {
        iv_media_preview.setImageDrawable(AssetsUtil.getInstance().getSticker(stickerName));
    }

    private static void getImageFromBase64String(String thumbnail, ImageView iv_media_preview) {
        byte[] decodedString = Base64.decode(thumbnail.getBytes(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // decodeByteArray returns null for bytes that are not an image, and passing null clears
        // the preview.
        iv_media_preview.setImageBitmap(decodedByte);
    }

    private static void getHtmlString(String name, String actual_msg, TextView tv_text, boolean isSelected, LinearLayout ll_container,View vi, boolean isIncoming) {

        tv_text.setText(String.format("%s\n%s", name, actual_msg));
        tv_text.setTextColor(ResourceUtils.getColor(isSelected ? R.color.white : R.color.black));
        ll_container.removeView(vi);
        // removeView comes first so the view has no parent when it is re-added. If isIncoming or
        // isSelected is true the box goes to index 0, the top; if both are false it goes to index
        // 1, which needs at least one other child already in the container.
        ll_container.addView(vi,isIncoming || isSelected ?0:1 );
        ll_container.requestLayout();



    }
}
