/*
 * Connects GroupChatActivity's view fields and handler methods to its layout using ButterKnife's
 * helpers: the constructor looks up each view by id, stores it on the activity and attaches click
 * or text listeners that call back into the activity. Views that receive a listener are also kept
 * in this object so that unbind can detach exactly those listeners later. The activity's content
 * view must already be set before construction, and unbind may run only once per binding; a second
 * call throws.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tallevo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class GroupChatActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first thing in unbind; null here is what marks the
     * bindings as cleared.
     */
    private GroupChatActivity target;

    /**
     * Holds each view that was given a click listener. Several of these, such as the call and
     * share views, have no field on the activity, so this is the only reference unbind can use to
     * remove their listeners.
     */
    private View ivAttachmentView;
    private View ivEmojiView;
    private View ivHamburgerView;
    private View ivVoiceCallView;
    private View tvVoiceCallView;
    private View ivVideoCallView;
    private View tvVideoCallView;
    private View ivShareView;
    private View rlTapToSendAudioView;
    private View ivCancelAudioView;
    private View ivMikeView;
    private View ivKeyboardView;
    private View tvCameraView;
    private View tvAlbumView;
    private View tvContactCardView;
    private View ivForwardMessageView;
    private View ivCancelForwardMessageView;
    /**
     * The message field and its watcher are kept together because removeTextChangedListener must
     * receive the same watcher instance that was added.
     */
    private View etMsgView;
    private TextWatcher etMsgTextWatcher;

    /**
     * Uses the window's decor view as the search root, so the activity must have called
     * setContentView beforehand or the first required lookup fails.
     */
    public GroupChatActivity_ViewBinding(GroupChatActivity groupChatActivity) {
        this(groupChatActivity, groupChatActivity.getWindow().getDecorView());
    }

    /**
     * Lookups run in source order, and ButterKnife throws when a required id is missing or has the
     * wrong type. If that happens, the fields assigned before the failure stay set and no unbinder
     * exists to clear them. The quoted description strings only name the field or method in that
     * error message.
     */
    public GroupChatActivity_ViewBinding(final GroupChatActivity groupChatActivity, View view) {
        this.target = groupChatActivity;

        groupChatActivity.ll_bottom_sheet = Utils.findRequiredViewAsType(view, R.id.ll_bottom_sheet, "field 'll_bottom_sheet'", LinearLayout.class);
        groupChatActivity.ll_typing_window = Utils.findRequiredViewAsType(view, R.id.ll_typing_window, "field 'll_typing_window'", LinearLayout.class);
        groupChatActivity.rl_forward_window = Utils.findRequiredViewAsType(view, R.id.rl_forward_window, "field 'rl_forward_window'", RelativeLayout.class);
        groupChatActivity.rl_emojilayout = Utils.findRequiredViewAsType(view, R.id.rl_emojilayout, "field 'rl_emojilayout'", RelativeLayout.class);
        groupChatActivity.tv_connection_status = Utils.findRequiredViewAsType(view, R.id.tv_connection_status, "field 'tv_connection_status'", TextView.class);
        groupChatActivity.ll_status = Utils.findRequiredViewAsType(view, R.id.ll_status, "field 'll_status'", LinearLayout.class);
        groupChatActivity.tv_selected_msg_count = Utils.findRequiredViewAsType(view, R.id.tv_selected_msg_count, "field 'tv_selected_msg_count'", TextView.class);
        groupChatActivity.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        groupChatActivity.rl_root = Utils.findRequiredViewAsType(view, R.id.rl_root, "field 'rl_root'", FrameLayout.class);
        // Found as a plain View and then cast in a separate step because the same view is both
        // stored on the activity and given a click handler; the description names both so a
        // missing id reports each.
        View attachmentView = Utils.findRequiredView(view, R.id.iv_attachment, "field 'iv_attachment' and method 'onAttachmentClick'");
        groupChatActivity.iv_attachment = Utils.castView(attachmentView, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
        this.ivAttachmentView = attachmentView;
        // The debouncing listener ignores a rapid second tap that arrives before it re-enables
        // itself, so onAttachmentClick is not fired twice by one quick double tap.
        attachmentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.onAttachmentClick();
            }
        });
        groupChatActivity.rl_extra_layout = Utils.findRequiredViewAsType(view, R.id.rl_extra_layout, "field 'rl_extra_layout'", RelativeLayout.class);
        groupChatActivity.ll_attactments = Utils.findRequiredViewAsType(view, R.id.ll_attactments, "field 'll_attactments'", LinearLayout.class);
        groupChatActivity.rl_audio_recording = Utils.findRequiredViewAsType(view, R.id.rl_audio_recording, "field 'rl_audio_recording'", RelativeLayout.class);
        groupChatActivity.chronometer = Utils.findRequiredViewAsType(view, R.id.chronometer, "field 'chronometer'", Chronometer.class);
        groupChatActivity.tablayout_stickers = Utils.findRequiredViewAsType(view, R.id.tablayout_stickers, "field 'tablayout_stickers'", TabLayout.class);
        // Same find, cast and listener pattern as the attachment button, routing taps to
        // onEmojiClick.
        View emojiView = Utils.findRequiredView(view, R.id.iv_emoji, "field 'iv_emoji' and method 'onEmojiClick'");
        groupChatActivity.iv_emoji = Utils.castView(emojiView, R.id.iv_emoji, "field 'iv_emoji'", ImageView.class);
        this.ivEmojiView = emojiView;
        emojiView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.onEmojiClick();
            }
        });
        groupChatActivity.stickers_view_pager = Utils.findRequiredViewAsType(view, R.id.stickers_view_pager, "field 'stickers_view_pager'", ViewPager.class);
        groupChatActivity.expanded_image = Utils.findRequiredViewAsType(view, R.id.expanded_image, "field 'expanded_image'", ImageView.class);
        groupChatActivity.fl_expand_image = Utils.findRequiredViewAsType(view, R.id.fl_expand_image, "field 'fl_expand_image'", RelativeLayout.class);
        // The id is ic_back while the field is iv_back, so a search for either name alone will not
        // reveal this pairing. No click handler is bound here.
        groupChatActivity.iv_back = Utils.findRequiredViewAsType(view, R.id.ic_back, "field 'iv_back'", ImageView.class);
        groupChatActivity.tv_friend_name = Utils.findRequiredViewAsType(view, R.id.tv_friend_name, "field 'tv_friend_name'", TextView.class);
        groupChatActivity.tv_typing_indicator = Utils.findRequiredViewAsType(view, R.id.tv_typing_indicator, "field 'tv_typing_indicator'", TextView.class);
        // The hamburger icon is stored on the activity and also routes its taps to loadPopUpMenu.
        View hamburgerView = Utils.findRequiredView(view, R.id.iv_hamburger, "field 'iv_hamburger' and method 'loadPopUpMenu'");
        groupChatActivity.iv_hamburger = Utils.castView(hamburgerView, R.id.iv_hamburger, "field 'iv_hamburger'", ImageView.class);
        this.ivHamburgerView = hamburgerView;
        hamburgerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.loadPopUpMenu();
            }
        });
        // Bound from id pulsator into a field with a different name, pulsatorAudioView.
        groupChatActivity.pulsatorAudioView = Utils.findRequiredViewAsType(view, R.id.pulsator, "field 'pulsatorAudioView'", PulsatorLayout.class);
        groupChatActivity.rl_bar = Utils.findRequiredViewAsType(view, R.id.rl_bar, "field 'rl_bar'", AppBarLayout.class);
        groupChatActivity.botttom_view = Utils.findRequiredViewAsType(view, R.id.botttom_view, "field 'botttom_view'", LinearLayout.class);
        groupChatActivity.ll_friend_request = Utils.findRequiredViewAsType(view, R.id.ll_friend_request, "field 'll_friend_request'", LinearLayout.class);
        groupChatActivity.ll_text_reply = Utils.findRequiredViewAsType(view, R.id.ll_text_reply, "field 'll_text_reply'", LinearLayout.class);
        groupChatActivity.ll_reply_view = Utils.findRequiredViewAsType(view, R.id.ll_reply_view, "field 'll_reply_view'", LinearLayout.class);
        // Profile image id iv_pc_img feeds civUserProfile; the two group images below come from
        // iv_gm_1 and iv_gm_2 in that order.
        groupChatActivity.civUserProfile = Utils.findRequiredViewAsType(view, R.id.iv_pc_img, "field 'civUserProfile'", CircleImageView.class);
        groupChatActivity.rl_group_chat_image = Utils.findRequiredViewAsType(view, R.id.rl_group_chat_image, "field 'rl_group_chat_image'", RelativeLayout.class);
        groupChatActivity.civGroupImage1 = Utils.findRequiredViewAsType(view, R.id.iv_gm_1, "field 'civGroupImage1'", CircleImageView.class);
        groupChatActivity.civGroupImage2 = Utils.findRequiredViewAsType(view, R.id.iv_gm_2, "field 'civGroupImage2'", CircleImageView.class);
        groupChatActivity.layout_profile_pic = Utils.findRequiredViewAsType(view, R.id.layout_profile_pic, "field 'layout_profile_pic'", RelativeLayout.class);
        // Handler-only binding: the view is kept only in this object, for unbind, and is not
        // stored on the activity. The icon here and the text view below both call makeVoiceCall.
        View ivVoiceCallView = Utils.findRequiredView(view, R.id.iv_voice_call, "method 'makeVoiceCall'");
        this.ivVoiceCallView = ivVoiceCallView;
        ivVoiceCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.makeVoiceCall();
            }
        });
        View tvVoiceCallView = Utils.findRequiredView(view, R.id.tv_voice_call, "method 'makeVoiceCall'");
        this.tvVoiceCallView = tvVoiceCallView;
        tvVoiceCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.makeVoiceCall();
            }
        });
        // The video icon and its text label likewise both call makeVideoCall, so a change to one
        // handler affects both.
        View ivVideoCallView = Utils.findRequiredView(view, R.id.iv_video_call, "method 'makeVideoCall'");
        this.ivVideoCallView = ivVideoCallView;
        ivVideoCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.makeVideoCall();
            }
        });
        View tvVideoCallView = Utils.findRequiredView(view, R.id.tv_video_call, "method 'makeVideoCall'");
        this.tvVideoCallView = tvVideoCallView;
        tvVideoCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.makeVideoCall();
            }
        });

        // Share button with no activity field; taps go to shareChatImage.
        View shareView = Utils.findRequiredView(view, R.id.iv_share, "method 'shareChatImage'");
        this.ivShareView = shareView;
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.shareChatImage();
            }
        });

        // The whole tap-to-send container is clickable, so a tap anywhere inside it reaches
        // sendAudioMessage unless a child view consumes it first.
        View rlTapToSendAudioView = Utils.findRequiredView(view, R.id.rl_tap_to_send_audio, "method 'sendAudioMessage'");
        this.rlTapToSendAudioView = rlTapToSendAudioView;
        rlTapToSendAudioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.sendAudioMessage();
            }
        });

        // Cancel control for the recording panel; it only calls closeAudioRecordingView, and any
        // state that method tears down lives in the activity.
        View ivCancelAudioView = Utils.findRequiredView(view, R.id.iv_cancel_audio_view, "method 'closeAudioRecordingView'");
        this.ivCancelAudioView = ivCancelAudioView;
        ivCancelAudioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.closeAudioRecordingView();
            }
        });

        // Microphone button that starts recording through startVoiceRecording; it is paired with
        // the cancel and send controls above.
        View eivMikeView = Utils.findRequiredView(view, R.id.iv_mike, "method 'startVoiceRecording'");
        this.ivMikeView = eivMikeView;
        eivMikeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.startVoiceRecording();
            }
        });

        // Keyboard button that calls hideSheetAndOpenKeyboard, the way back from the bottom sheet
        // to text entry.
        View ekeyboardView = Utils.findRequiredView(view, R.id.iv_keyboard, "method 'hideSheetAndOpenKeyboard'");
        this.ivKeyboardView = ekeyboardView;
        ekeyboardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.hideSheetAndOpenKeyboard();
            }
        });

        // Camera, album and contact-card entries each bind to one handler: openCamera,
        // openCustomGallery and sendContactCard.
        View ecameraView = Utils.findRequiredView(view, R.id.tv_camera, "method 'openCamera'");
        this.tvCameraView = ecameraView;
        ecameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.openCamera();
            }
        });

        View ealbumView = Utils.findRequiredView(view, R.id.tv_album, "method 'openCustomGallery'");
        this.tvAlbumView = ealbumView;
        ealbumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.openCustomGallery();
            }
        });

        View econtactCard = Utils.findRequiredView(view, R.id.tv_contact_card, "method 'sendContactCard'");
        this.tvContactCardView = econtactCard;
        econtactCard.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.sendContactCard();
            }
        });

        // Forward and cancel-forward buttons call forwardMessage and cancelForwadMessage; the
        // method name is spelled as it is on the activity.
        View eforwardMessage = Utils.findRequiredView(view, R.id.iv_forward_message, "method 'forwardMessage'");
        this.ivForwardMessageView = eforwardMessage;
        eforwardMessage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.forwardMessage();
            }
        });

        View ecanceForwardMessage = Utils.findRequiredView(view, R.id.iv_cancel_forward_message, "method 'cancelForwadMessage'");
        this.ivCancelForwardMessageView = ecanceForwardMessage;
        ecanceForwardMessage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupChatActivity.cancelForwadMessage();
            }
        });

        // Looked up as a plain View and cast to TextView only when the watcher is added, so a
        // non-text view at this id fails with a ClassCastException rather than ButterKnife's own
        // message.
        View etView = Utils.findRequiredView(view, R.id.et_msg, "method 'messageEditTextChanged'");
        etMsgView = etView;
        // Only onTextChanged forwards anything, and it passes just the current text, dropping the
        // start, before and count values. It fires for user typing and also for text set from
        // code.
        etMsgTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                groupChatActivity.messageEditTextChanged(charSequence);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) etView).addTextChangedListener(etMsgTextWatcher);
    }

    /**
     * Must be called once, typically when the activity is torn down, after which the activity's
     * bound fields are null and any access to them must allow for that.
     */
    @Override
    public void unbind() {
        GroupChatActivity groupChatActivity = target;
        if (groupChatActivity == null) {
            // A second call lands here because target was nulled by the first.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the field resets so that the binding counts as cleared even if a
            // later step throws.
            target = null;

            // Only fields assigned in the constructor are reset; handler-only views never had
            // activity fields.
            groupChatActivity.ll_bottom_sheet = null;
            groupChatActivity.ll_typing_window = null;
            groupChatActivity.rl_forward_window = null;
            groupChatActivity.rl_emojilayout = null;
            groupChatActivity.tv_connection_status = null;
            groupChatActivity.ll_status = null;
            groupChatActivity.tv_selected_msg_count = null;
            groupChatActivity.progressBar = null;
            groupChatActivity.rl_root = null;
            groupChatActivity.iv_attachment = null;
            groupChatActivity.rl_extra_layout = null;
            groupChatActivity.ll_attactments = null;
            groupChatActivity.rl_audio_recording = null;
            groupChatActivity.chronometer = null;
            groupChatActivity.tablayout_stickers = null;
            groupChatActivity.iv_emoji = null;
            groupChatActivity.stickers_view_pager = null;
            groupChatActivity.expanded_image = null;
            groupChatActivity.fl_expand_image = null;
            groupChatActivity.iv_back = null;
            groupChatActivity.tv_friend_name = null;
            groupChatActivity.tv_typing_indicator = null;
            groupChatActivity.iv_hamburger = null;
            groupChatActivity.pulsatorAudioView = null;
            groupChatActivity.rl_bar = null;
            groupChatActivity.botttom_view = null;
            groupChatActivity.ll_friend_request = null;
            groupChatActivity.ll_text_reply = null;
            groupChatActivity.ll_reply_view = null;
            groupChatActivity.civUserProfile = null;
            groupChatActivity.rl_group_chat_image = null;
            groupChatActivity.civGroupImage1 = null;
            groupChatActivity.civGroupImage2 = null;
            groupChatActivity.layout_profile_pic = null;

            // Each click listener captures the activity, so removing it drops the view's reference
            // back to the activity; each reference is then nulled so this object releases the view
            // too.
            this.ivAttachmentView.setOnClickListener(null);
            this.ivAttachmentView = null;
            this.ivEmojiView.setOnClickListener(null);
            this.ivEmojiView = null;
            this.ivHamburgerView.setOnClickListener(null);
            this.ivHamburgerView = null;
            this.ivVoiceCallView.setOnClickListener(null);
            this.ivVoiceCallView = null;
            this.tvVoiceCallView.setOnClickListener(null);
            this.tvVoiceCallView = null;
            this.ivVideoCallView.setOnClickListener(null);
            this.ivVideoCallView = null;
            this.tvVideoCallView.setOnClickListener(null);
            this.tvVideoCallView = null;
            this.ivShareView.setOnClickListener(null);
            this.ivShareView = null;
            this.rlTapToSendAudioView.setOnClickListener(null);
            this.rlTapToSendAudioView = null;
            this.ivCancelAudioView.setOnClickListener(null);
            this.ivCancelAudioView = null;
            this.ivMikeView.setOnClickListener(null);
            this.ivMikeView = null;
            this.ivKeyboardView.setOnClickListener(null);
            this.ivKeyboardView = null;
            this.tvCameraView.setOnClickListener(null);
            this.tvCameraView = null;
            this.tvAlbumView.setOnClickListener(null);
            this.tvAlbumView = null;
            this.tvContactCardView.setOnClickListener(null);
            this.tvContactCardView = null;
            this.ivForwardMessageView.setOnClickListener(null);
            this.ivForwardMessageView = null;
            this.ivCancelForwardMessageView.setOnClickListener(null);
            this.ivCancelForwardMessageView = null;
            ((TextView) this.etMsgView).removeTextChangedListener(this.etMsgTextWatcher);
            this.etMsgTextWatcher = null;
            this.etMsgView = null;
        }
    }
}
