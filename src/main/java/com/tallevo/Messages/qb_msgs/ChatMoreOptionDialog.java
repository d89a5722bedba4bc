/*
 * Shows a long-press options sheet for one chat message, offering reply, forward, copy, delete and
 * seven reaction icons, and reports each choice to a caller-supplied listener. The constructor
 * looks up the message by adapter position in QBMsgs; onCreate then styles the window, binds the
 * views and routes every click to onClick. onClick hands the choice to the listener, dismisses the
 * dialog and reports onHideDialog with the clearSelection flag. Closing the dialog without a click
 * reaches the listener through onDetachedFromWindow instead.
 */
package com.tallevo.Messages.qb_msgs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.chatViews.LeftSideText;
import com.tallevo.Messages.chatViews.RightSideText;
import com.tallevo.R;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChatMoreOptionDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ChatMoreOptionDialog";
    private Context context;
    private QBChatMessage message;
    private ClipboardManager cManager;
    private QBChatDialog chatDialog;
    private TextView tv_reply, tv_forward, tv_copy, tv_delete;
    private ImageView iv_react_1, iv_react_2, iv_react_3, iv_react_4, iv_react_5, iv_react_6, iv_react_7;
    private List<View> emojiList;
    private int position;
    private RecyclerView.ViewHolder holder;
    private OnMoreOptionItemSelectedListener listener;
    private Integer MY_ID = SharedPrefsHelper.getInstance().getQBUserId();
    private String MY_NUMBER = SharedPrefsHelper.getInstance().getNumber();
    /**
     * Tells the listener whether the selected row should be unselected when the dialog goes away;
     * only the forward option sets it to false, so the selection stays for the forward flow.
     */
    boolean clearSelection = true;

    /**
     * The holder is passed back unchanged in every listener callback, and position is used both
     * for the message lookup and for onDelete.
     */
    public ChatMoreOptionDialog(Context context, QBChatDialog chatDialog,
                                int position, RecyclerView.ViewHolder holder,
                                OnMoreOptionItemSelectedListener listener) {
        super(context);
        this.context = context;
        this.chatDialog = chatDialog;
        this.position = position;

        // The message is read once, when the dialog is built, so copy and reactions act on
        // whatever sat at this position at that moment.
        this.message = QBMsgs.getInstance().getMsgByPosition(this.position);
        this.cManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_chat_options);

        // Makes the sheet full width and as tall as its content, dims what lies behind to 20
        // percent and uses a transparent background so the layout's own shapes show.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.2f;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        initViews();
        letterSpacing(tv_copy, tv_delete, tv_forward, tv_reply);
        addListener(tv_copy, tv_delete, tv_forward, tv_reply,
                iv_react_1, iv_react_2, iv_react_3, iv_react_4, iv_react_5, iv_react_6, iv_react_7);

        // Copy starts hidden and is shown only when the holder is one of the two text bubble
        // types.
        Utils.viewGone(tv_copy);
        // copy option is only enabled for text only messages
        // not enabled for attachment
        if (holder instanceof RightSideText || holder instanceof LeftSideText)
            Utils.viewVisible(tv_copy);
    }

    private void initViews() {
        tv_reply = findViewById(R.id.tv_reply);
        tv_forward = findViewById(R.id.tv_forward);
        tv_copy = findViewById(R.id.tv_copy);
        tv_delete = findViewById(R.id.tv_delete);

        iv_react_1 = findViewById(R.id.iv_react_1);
        iv_react_2 = findViewById(R.id.iv_react_2);
        iv_react_3 = findViewById(R.id.iv_react_3);
        iv_react_4 = findViewById(R.id.iv_react_4);
        iv_react_5 = findViewById(R.id.iv_react_5);
        iv_react_6 = findViewById(R.id.iv_react_6);
        iv_react_7 = findViewById(R.id.iv_react_7);

        // The order here sets the reaction index sent to the listener: iv_react_1 is index 0 and
        // iv_react_7 is index 6.
        emojiList = new ArrayList<>();
        emojiList.add(iv_react_1);
        emojiList.add(iv_react_2);
        emojiList.add(iv_react_3);
        emojiList.add(iv_react_4);
        emojiList.add(iv_react_5);
        emojiList.add(iv_react_6);
        emojiList.add(iv_react_7);
    }

    /**
     * setLetterSpacing exists only from API 21, hence the SDK check; older devices keep default
     * spacing.
     */
    private void letterSpacing(TextView... textViews) {
        if (Build.VERSION.SDK_INT > 20) {
            for (TextView tv : textViews) {
                tv.setLetterSpacing(0.02f);
            }
        }
    }

    private void addListener(View... view) {
        for (View v : view) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Runs whenever the window goes away, including back press or an outside touch where
        // onClick never runs, so the listener still gets onHideDialog.
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow: ");
        invalidateOptionsMenu();
        if (listener != null) listener.onHideDialog(holder, clearSelection);
    }

    @Override
    public void onClick(View v) {
        // Each branch passes the choice to the listener; after the switch the dialog is always
        // dismissed and onHideDialog is reported.
        switch (v.getId()) {
            case R.id.tv_reply:
                listener.onReply(holder);
                break;
            case R.id.tv_forward: {
                // Cleared before the callback so the hide report that follows keeps the selection
                // for forwarding.
                clearSelection = false;
                if (listener != null)
                    listener.onForward(holder);
            }
            break;
            case R.id.tv_copy:
                // Copies the body of the message looked up in the constructor as plain text with
                // the label "text", then shows a short confirmation toast.
                ClipData cData = ClipData.newPlainText("text", message.getBody());
                cManager.setPrimaryClip(cData);
                Toaster.shortToast(ResourceUtils.getString(R.string.copied_text));
                break;

            case R.id.tv_delete:
                listener.onDelete(position);
                break;
            case R.id.iv_react_1:
            case R.id.iv_react_2:
            case R.id.iv_react_3:
            case R.id.iv_react_4:
            case R.id.iv_react_5:
            case R.id.iv_react_6:
            case R.id.iv_react_7:
                onEmojiClick(v);
                break;
            default:
                break;
        }
        dismiss();
        if (listener != null) {
            listener.onHideDialog(holder, clearSelection);
        }
    }

    private void onEmojiClick(View view) {
        // Finds the clicked icon's index in emojiList and sends it as a string; for example
        // tapping iv_react_3 calls onSticker("2", message). Objects.deepEquals on two views falls
        // back to equals, which View does not override, so this matches by identity.
        for (int i = 0; i < emojiList.size(); i++) {
            if (Objects.deepEquals(view, emojiList.get(i))) {
                listener.onSticker(i + "", message);
            }
        }
    }

    /**
     * Callbacks the dialog uses to hand each menu choice back to the chat screen.
     */
    public interface OnMoreOptionItemSelectedListener {
        /**
         * clearData carries clearSelection: true except after forward.
         */
        void onHideDialog(RecyclerView.ViewHolder holder, boolean clearData);

        void onDelete(int pos);

        /**
         * @param holder selected item
         */
        void onForward(RecyclerView.ViewHolder holder);

        /**
         * @param holder selected item
         */
        void onReply(RecyclerView.ViewHolder holder);

        /**
         * @param emojiPosition position of selected emoji
         * @param message       current chat message object
         */
        void onSticker(String emojiPosition, QBChatMessage message);
    }
}
