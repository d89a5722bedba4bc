/*
 * Drives the reply bar of a chat screen. A MessageSwipeController from getItemTouchHelper is
 * handed this object as its SwipeControllerActions, and showReplyUI is that interface's callback.
 * showReplyUI looks up the swiped message by adapter position, picks its kind from the holder's
 * class, fills the bar's text and preview, and builds a JSON description of the quoted message.
 * getReplyJson returns that JSON until hideReplyView clears it. setReplYViews and setMainReplyView
 * must be called before any swipe, because showReplyUI and the show and hide methods use both
 * without null checks.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity.replyOnMsgHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.chatViews.LeftSideAudio;
import com.tallevo.Messages.chatViews.LeftSideContact;
import com.tallevo.Messages.chatViews.LeftSideImage;
import com.tallevo.Messages.chatViews.LeftSideText;
import com.tallevo.Messages.chatViews.LeftSideVideo;
import com.tallevo.Messages.chatViews.LeftSticker;
import com.tallevo.Messages.chatViews.RightSideAudio;
import com.tallevo.Messages.chatViews.RightSideContact;
import com.tallevo.Messages.chatViews.RightSideImage;
import com.tallevo.Messages.chatViews.RightSideText;
import com.tallevo.Messages.chatViews.RightSideVideo;
import com.tallevo.Messages.chatViews.RightSticker;
import com.tallevo.Messages.qb_msgs.Group;
import com.tallevo.Messages.qb_msgs.GroupUserModel;
import com.tallevo.Messages.qb_msgs.QBMsgs;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.AssetsUtil;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.custom.swipeToReply.MessageSwipeController;
import com.tallevo.helpers.custom.swipeToReply.SwipeControllerActions;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyHelper implements SwipeControllerActions, View.OnClickListener {
    private View mainReplyView;
    /**
     * Views keyed by message type; only the TEXT key is ever read, and it serves every message
     * kind.
     */
    private SparseArray<View> replYViews;
    public static final Integer TEXT = 1;
    private String MY_NUMBER, FRIEND_NUMBER;
    private Context context;
    /**
     * Compared with each message's sender id to tell the current user's own messages apart.
     */
    private Integer MY_QB_USER_ID;
    /**
     * Null until a swipe builds it, and set back to null by hideReplyView.
     */
    private JSONObject replyJson;
    /**
     * Starts as the constructor's name; in groups each swipe overwrites it with the swiped
     * message's sender.
     */
    private String FRIEND_NAME;
    private boolean isGroup;
    private ImageView ivMediaPreview;
    private EditText editText;
    private StatusListener<Void> listener;

    public ReplyHelper(Context context,
                       String friendNumber,
                       String friendName,
                       boolean isGroup,
                       EditText editText,
                       StatusListener<Void> listener) {
        this.context = context;
        // Read once at construction, so later changes to the stored user id or number are not
        // picked up.
        MY_QB_USER_ID = SharedPrefsHelper.getInstance().getQBUserId();
        MY_NUMBER = SharedPrefsHelper.getInstance().getNumber();
        this.FRIEND_NUMBER = friendNumber;
        this.FRIEND_NAME = friendName;
        this.isGroup = isGroup;
        this.editText = editText;
        this.listener = listener;
    }

    public void setReplYViews(SparseArray<View> replYViews) {
        this.replYViews = replYViews;
    }

    public void setMainReplyView(View mainReplyView) {
        this.mainReplyView = mainReplyView;
    }

    public MessageSwipeController getItemTouchHelper() {
        return new MessageSwipeController(context, this);
    }

    @Override
    public void showReplyUI(RecyclerView.ViewHolder holder) {
        // Fires before the message is examined, so it runs even when the holder matches none of
        // the branches below.
        if (listener != null) listener.onSuccess(null);
        // The adapter position is used directly as an index into QBMsgs, so the adapter's order
        // must match that list.
        int pos = holder.getAdapterPosition();
        QBChatMessage msg = QBMsgs.getInstance().getMsgByPosition(pos);
        View view = replYViews.get(TEXT);
        // The constructor's context must be an AppCompatActivity or this cast throws.
        AppUtils.openKeyboard(editText, (AppCompatActivity) context);
        TextView msgReplyText = view.findViewById(R.id.tv_text_reply);
        ImageView ivCancelReply = view.findViewById(R.id.iv_hide_reply_view);
        ivMediaPreview = view.findViewById(R.id.iv_media_preview);
        ivCancelReply.setOnClickListener(this);


        // For a group message the sender's name is resolved here; for example, sender 1234 with a
        // blank name but a stored number shows the number.
        if (isGroup && msg.getSenderId() != null) {
            // means it is a group
            GroupUserModel groupUserModel = Group.get().getUserById(msg.getSenderId());
            if (groupUserModel == null) { // sender not found in the group
                // Falls back to the raw id, so sender 1234 is shown as "1234".
                FRIEND_NAME = String.valueOf(msg.getSenderId());
            } else {
                FRIEND_NAME = !TextUtils.isEmpty(groupUserModel.getName()) ? groupUserModel.getName() : groupUserModel.getNumber();
            }
        }
        // Each branch shows the bar before setReplyParameters runs, so a message without a sender
        // id makes the bar appear and then hide at once, leaving replyJson null. A holder that
        // matches no branch leaves the bar and the previous replyJson as they were.
        if (
                holder instanceof RightSideText ||
                        holder instanceof LeftSideText
        ) {
            showReplyView();
            setReplyParameters(msg, "text", holder);
            Utils.viewGone(ivMediaPreview);
            setReplyMsg(msg.getBody(), msg.getSenderId(), msgReplyText);

        } else if (
                holder instanceof RightSideImage ||
                        holder instanceof LeftSideImage
        ) {
            showReplyView();
            Utils.viewVisible(ivMediaPreview);
            setReplyParameters(msg, "image", holder);
            setReplyMsg(msg.getBody(), msg.getSenderId(), msgReplyText);
        } else if (
                holder instanceof RightSideVideo ||
                        holder instanceof LeftSideVideo
        ) {
            showReplyView();
            Utils.viewVisible(ivMediaPreview);
            setReplyParameters(msg, "video", holder);
            setReplyMsg(msg.getBody(), msg.getSenderId(), msgReplyText);

        } else if (
                holder instanceof RightSticker
                        ||
                        holder instanceof LeftSticker
        ) {

            showReplyView();
            Utils.viewVisible(ivMediaPreview);
            setReplyParameters(msg, "sticker", holder);
            // Stickers show the word "Sticker" rather than their body, matching the actual_msg
            // value written into the JSON.
            setReplyMsg("Sticker", msg.getSenderId(), msgReplyText);

        } else if (
                holder instanceof RightSideContact ||
                        holder instanceof LeftSideContact
        ) {

            showReplyView();
            setReplyParameters(msg, "contact", holder);
            Utils.viewGone(ivMediaPreview);
            setReplyMsg(msg.getBody(), msg.getSenderId(), msgReplyText);

        } else if (
                holder instanceof RightSideAudio ||
                        holder instanceof LeftSideAudio
        ) {

            showReplyView();
            setReplyParameters(msg, "audio", holder);
            Utils.viewGone(ivMediaPreview);
            setReplyMsg(msg.getBody(), msg.getSenderId(), msgReplyText);

        }
    }

    /**
     * A null sender id falls to the else branch and shows FRIEND_NAME.
     */
    private void setReplyMsg(String msgText, Integer senderId, TextView textView) {
        if (senderId != null && senderId.equals(MY_QB_USER_ID)) {
            textView.setText(Html.fromHtml(getHtmlString("You", msgText)));
        } else {
            textView.setText(Html.fromHtml(getHtmlString(FRIEND_NAME, msgText)));
        }
    }

    // builds the reply JSON for the message; media messages also get
    // a base 64 thumbnail taken from the holder's image view
    private void setReplyParameters(QBChatMessage msg, String msgType, RecyclerView.ViewHolder holder) {
        // Hiding also nulls replyJson, so a message without a sender never yields reply data.
        if (msg == null || msg.getSenderId() == null) {
            hideReplyView();
            return;
        }
        String senderNumber = "";

        // If the group sender is not found, senderNumber keeps its initial value.
        if (isGroup) {
            GroupUserModel sender = Group.get().getUserById(msg.getSenderId());
            if (sender != null) senderNumber = sender.getNumber();
        } else if (MY_QB_USER_ID.equals(msg.getSenderId()))
            senderNumber = MY_NUMBER;
        else senderNumber = FRIEND_NUMBER;

        try {
            // A fresh object each time, so nothing from an earlier swipe carries over.
            replyJson = new JSONObject();
            replyJson.put("msg_id", msg.getId());
            replyJson.put("senderID", msg.getSenderId());
            replyJson.put("senderNumber", senderNumber);

            // replyId and replyNumber identify the current user as the one replying, while
            // senderID and senderNumber describe the quoted message's author.
            replyJson.put("replyId", MY_QB_USER_ID);
            replyJson.put("replyNumber", MY_NUMBER);

            replyJson.put("msgType", msgType);
            replyJson.put("actual_msg", msg.getBody());


            switch (msgType) {
                case "text":
                    break;
                case "audio":
                    break;
                case "video":
                case "image":
                    // Adds a "thumbnail" key only when a matching image view is found; otherwise
                    // the JSON has no thumbnail.
                    setMediaBase64String(holder, msgType);
                    break;

                case "sticker":
                    replyJson.put("actual_msg", "Sticker");
                    // Strips the literal prefix, so a body of "TAMSTICKER*smile" gives the sticker
                    // name "smile".
                    String stickerName = msg.getBody().replace("TAMSTICKER*", "");
                    replyJson.put("stickerName", stickerName);
                    ivMediaPreview.setImageDrawable(AssetsUtil.getInstance().getSticker(stickerName));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMediaBase64String(RecyclerView.ViewHolder holder, String msgType) throws JSONException {
        // means this msg has image or video
        // so try to get the image view/thumbnail and get the bitmap from imageview
        // use the bitmap and set it as the base 64 string to show

        ImageView imageView = null;

        switch (msgType) {
            case "image":
                if (holder instanceof RightSideImage) {
                    imageView = ((RightSideImage) holder).getImageView();
                } else if (holder instanceof LeftSideImage) {
                    imageView = ((LeftSideImage) holder).getImageView();
                }
                break;

            case "video":
                if (holder instanceof RightSideVideo) {
                    imageView = ((RightSideVideo) holder).getThubmail();
                } else if (holder instanceof LeftSideVideo) {
                    imageView = ((LeftSideVideo) holder).getThubmail();
                }
                break;
        }
        // With no image view to read from, no thumbnail is added and the preview keeps its
        // previous content.
        if (imageView == null) return;

        // The thumbnail is taken from what the row currently draws, not from the media file
        // itself.
        imageView.buildDrawingCache();
        Bitmap src = imageView.getDrawingCache();
        setBase64String(src);
    }

    private void setBase64String(Bitmap src) throws JSONException {
        String base64Media = getEncoded64ImageStringFromBitmap(src);
        // Decoding the string just produced lets the preview show the same compressed image that
        // goes into the JSON.
        byte[] b = Base64.decode(base64Media.getBytes(), Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);

        ivMediaPreview.setImageBitmap(bm);
        replyJson.put("thumbnail", base64Media);
    }


    private String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 30 of 100 keeps the base 64 string small enough to embed in the reply
        // JSON.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);
        byte[] byteFormat = stream.toByteArray();
        // get the base 64 string
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }


    public JSONObject getReplyJson() {
        return replyJson;
    }

    private String getHtmlString(String name, String replyMessage) {
        // Puts the name in blue on the first line and the message in dark grey on the line below.
        String htmlString = "<font color=#43B3FD>" + name + "</font>"
                + " <br/> <font color=#363636>" + replyMessage + "</font>";

        return htmlString;
    }


    @Override
    public void onClick(View v) {
        // Only the cancel icon registers this listener, and it is the one id handled here.
        switch (v.getId()) {
            case R.id.iv_hide_reply_view:
                hideReplyView();
                break;
        }
    }


    public void hideReplyView() {
        // Runs the slide-down animation on the bar and hides it.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        mainReplyView.startAnimation(anim);
        Utils.viewGone(mainReplyView);
        // After this, getReplyJson returns null until the next successful swipe builds a new
        // object.
        replyJson = null;
    }

    private void showReplyView() {
        // Runs the slide-up animation and makes the bar visible, mirroring hideReplyView, but
        // leaves replyJson untouched.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        mainReplyView.startAnimation(anim);
        Utils.viewVisible(mainReplyView);
    }
}
