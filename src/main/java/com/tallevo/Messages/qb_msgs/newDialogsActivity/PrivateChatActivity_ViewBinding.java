/*
 * Connects a PrivateChatActivity to its layout. The constructor looks up each required view by
 * resource id inside a root view and stores it in a field of the activity. For the clickable views
 * it also attaches listeners that call the matching activity method. Clicks go through
 * DebouncingOnClickListener, and typing in et_msg goes through a TextWatcher that forwards the
 * current text to messageEditTextChanged. Each view that gets a listener is also kept in a private
 * field so unbind can detach it later. Construct once and unbind once; a second unbind throws.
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
import com.tallevo.helpers.custom.TouchImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Implementing Unbinder lets callers hold this as a plain Unbinder. After unbind the instance
 * cannot be reused, since target stays null.
 */
public class PrivateChatActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here as its already-cleared
     * marker.
     */
    private PrivateChatActivity target;

    /**
     * Each view7f0a… field keeps one view that received a listener, so unbind can clear that
     * listener. Where the activity also has a field for the view, both hold the same View object.
     */
    private View view7f0a01eb;
    private View view7f0a0206;
    private View view7f0a0213;
    private View view7f0a0247;
    private View view7f0a04c1;
    private View view7f0a020a;
    private View view7f0a01f9;
    private View view7f0a0242;
    private View view7f0a04bb;
    private View view7f0a0235;
    private View view7f0a035a;
    private View view7f0a01f4;
    private View view7f0a021e;
    private View view7f0a021a;
    private View view7f0a0437;
    private View view7f0a042c;
    private View view7f0a0449;
    private View view7f0a013d;
    /**
     * Kept so unbind can pass this exact watcher instance to removeTextChangedListener.
     */
    private TextWatcher view7f0a013dTextWatcher;

    /**
     * Uses the window's decor view as the search root, so ids anywhere in the activity's window
     * resolve. The activity must already have its content view set, or the required lookups throw.
     */
    public PrivateChatActivity_ViewBinding(PrivateChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binding runs top to bottom and stops at the first lookup that fails, throwing with the
     * quoted description that names the field or method. Fields assigned before that point stay
     * set on the activity.
     */
    public PrivateChatActivity_ViewBinding(final PrivateChatActivity target, View source) {
        this.target = target;

        // Reused as a scratch variable for every lookup that also needs a listener.
        View view;
        // findRequiredViewAsType both finds and casts, so a view of the wrong class under this id
        // fails here rather than later at first use.
        target.ll_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.ll_bottom_sheet, "field 'll_bottom_sheet'", LinearLayout.class);
        target.ll_typing_window = Utils.findRequiredViewAsType(source, R.id.ll_typing_window, "field 'll_typing_window'", LinearLayout.class);
        target.rl_forward_window = Utils.findRequiredViewAsType(source, R.id.rl_forward_window, "field 'rl_forward_window'", RelativeLayout.class);
        target.tv_selected_msg_count = Utils.findRequiredViewAsType(source, R.id.tv_selected_msg_count, "field 'tv_selected_msg_count'", TextView.class);
        target.rl_emojilayout = Utils.findRequiredViewAsType(source, R.id.rl_emojilayout, "field 'rl_emojilayout'", RelativeLayout.class);
        target.tv_connection_status = Utils.findRequiredViewAsType(source, R.id.tv_connection_status, "field 'tv_connection_status'", TextView.class);
        target.ll_status = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'll_status'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", FrameLayout.class);
        // Two-step lookup: findRequiredView gets the raw View, and its description names both the
        // field and the click method. castView then checks that it is an ImageView before it is
        // stored.
        view = Utils.findRequiredView(source, R.id.iv_attachment, "field 'iv_attachment' and method 'onAttachmentClick'");
        target.iv_attachment = Utils.castView(view, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
        view7f0a01eb = view;
        // The anonymous listener captures target. DebouncingOnClickListener calls doClick only for
        // clicks it does not debounce, and the View argument is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttachmentClick();
            }
        });
        target.rl_extra_layout = Utils.findRequiredViewAsType(source, R.id.rl_extra_layout, "field 'rl_extra_layout'", RelativeLayout.class);
        target.ll_attactments = Utils.findRequiredViewAsType(source, R.id.ll_attactments, "field 'll_attactments'", LinearLayout.class);
        target.rl_audio_recording = Utils.findRequiredViewAsType(source, R.id.rl_audio_recording, "field 'rl_audio_recording'", RelativeLayout.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
        target.tablayout_stickers = Utils.findRequiredViewAsType(source, R.id.tablayout_stickers, "field 'tablayout_stickers'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_emoji, "field 'iv_emoji' and method 'onEmojiClick'");
        target.iv_emoji = Utils.castView(view, R.id.iv_emoji, "field 'iv_emoji'", ImageView.class);
        view7f0a0206 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmojiClick();
            }
        });
        target.stickers_view_pager = Utils.findRequiredViewAsType(source, R.id.stickers_view_pager, "field 'stickers_view_pager'", ViewPager.class);
        target.expanded_image = Utils.findRequiredViewAsType(source, R.id.expanded_image, "field 'expanded_image'", TouchImageView.class);
        target.fl_expand_image = Utils.findRequiredViewAsType(source, R.id.fl_expand_image, "field 'fl_expand_image'", RelativeLayout.class);
        // Field name and resource id differ here: iv_back is filled from R.id.ic_back, so a rename
        // on either side must keep this pairing.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'iv_back'", ImageView.class);
        target.tv_friend_name = Utils.findRequiredViewAsType(source, R.id.tv_friend_name, "field 'tv_friend_name'", TextView.class);
        target.tv_typing_indicator = Utils.findRequiredViewAsType(source, R.id.tv_typing_indicator, "field 'tv_typing_indicator'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_hamburger, "field 'iv_hamburger' and method 'loadPopUpMenu'");
        target.iv_hamburger = Utils.castView(view, R.id.iv_hamburger, "field 'iv_hamburger'", ImageView.class);
        view7f0a0213 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loadPopUpMenu();
            }
        });
        // pulsatorAudioView is filled from R.id.pulsator and typed as PulsatorLayout from the
        // pulsator4droid library.
        target.pulsatorAudioView = Utils.findRequiredViewAsType(source, R.id.pulsator, "field 'pulsatorAudioView'", PulsatorLayout.class);
        target.rl_bar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rl_bar'", AppBarLayout.class);
        target.botttom_view = Utils.findRequiredViewAsType(source, R.id.botttom_view, "field 'botttom_view'", LinearLayout.class);
        target.ll_friend_request = Utils.findRequiredViewAsType(source, R.id.ll_friend_request, "field 'll_friend_request'", LinearLayout.class);
        // Typed as TextView, so the layout may use a TextView or any subclass of it, such as
        // Button, under this id.
        target.btn_block = Utils.findRequiredViewAsType(source, R.id.btn_block, "field 'btn_block'", TextView.class);
        target.btn_add_to_contacts = Utils.findRequiredViewAsType(source, R.id.btn_add_to_contacts, "field 'btn_add_to_contacts'", TextView.class);
        // Like iv_back, these fields take views whose ids differ from the field names:
        // btnSkipChatRequest from btn_skip, and below civUserProfile from iv_pc_img and
        // civGroupImage1/2 from iv_gm_1/2.
        target.btnSkipChatRequest = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'btnSkipChatRequest'", TextView.class);
        target.ll_text_reply = Utils.findRequiredViewAsType(source, R.id.ll_text_reply, "field 'll_text_reply'", LinearLayout.class);
        target.ll_reply_view = Utils.findRequiredViewAsType(source, R.id.ll_reply_view, "field 'll_reply_view'", LinearLayout.class);
        target.civUserProfile = Utils.findRequiredViewAsType(source, R.id.iv_pc_img, "field 'civUserProfile'", CircleImageView.class);
        target.rl_group_chat_image = Utils.findRequiredViewAsType(source, R.id.rl_group_chat_image, "field 'rl_group_chat_image'", RelativeLayout.class);
        target.civGroupImage1 = Utils.findRequiredViewAsType(source, R.id.iv_gm_1, "field 'civGroupImage1'", CircleImageView.class);
        target.civGroupImage2 = Utils.findRequiredViewAsType(source, R.id.iv_gm_2, "field 'civGroupImage2'", CircleImageView.class);
        target.layout_profile_pic = Utils.findRequiredViewAsType(source, R.id.layout_profile_pic, "field 'layout_profile_pic'", RelativeLayout.class);
        // From here on the views get only a listener and no activity field. The description says
        // just "method …", and the View lives solely in the private field for unbind.
        view = Utils.findRequiredView(source, R.id.iv_voice_call, "method 'makeVoiceCall'");
        view7f0a0247 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.makeVoiceCall();
            }
        });
        // Second view routed to makeVoiceCall: tapping either iv_voice_call or tv_voice_call runs
        // the same method. Each view keeps its own field, so both listeners get cleared.
        view = Utils.findRequiredView(source, R.id.tv_voice_call, "method 'makeVoiceCall'");
        view7f0a04c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.makeVoiceCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_forward_message, "method 'forwardMessage'");
        view7f0a020a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forwardMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancel_forward_message, "method 'cancelForwadMessage'");
        view7f0a01f9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelForwadMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_call, "method 'makeVideoCall'");
        view7f0a0242 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.makeVideoCall();
            }
        });
        // Same pairing as the voice call: iv_video_call and tv_video_call both lead to
        // makeVideoCall.
        view = Utils.findRequiredView(source, R.id.tv_video_call, "method 'makeVideoCall'");
        view7f0a04bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.makeVideoCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "method 'shareChatImage'");
        view7f0a0235 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareChatImage();
            }
        });
        // rl_tap_to_send_audio is a layout rather than a button; any View accepts a click
        // listener.
        view = Utils.findRequiredView(source, R.id.rl_tap_to_send_audio, "method 'sendAudioMessage'");
        view7f0a035a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendAudioMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancel_audio_view, "method 'closeAudioRecordingView'");
        view7f0a01f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeAudioRecordingView();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mike, "method 'startVoiceRecording'");
        view7f0a021e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startVoiceRecording();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_keyboard, "method 'hideSheetAndOpenKeyboard'");
        view7f0a021a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideSheetAndOpenKeyboard();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_camera, "method 'openCamera'");
        view7f0a0437 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCamera();
            }
        });
        // tv_album calls openCustomGallery; id and method names differ, so trace a tap by id.
        view = Utils.findRequiredView(source, R.id.tv_album, "method 'openCustomGallery'");
        view7f0a042c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCustomGallery();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_contact_card, "method 'sendContactCard'");
        view7f0a0449 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendContactCard();
            }
        });
        // et_msg is looked up as a plain View and is only cast to TextView when the watcher is
        // added. The layout element must be a TextView or a subclass such as EditText, or that
        // cast throws ClassCastException.
        view = Utils.findRequiredView(source, R.id.et_msg, "method 'messageEditTextChanged'");
        view7f0a013d = view;
        view7f0a013dTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.messageEditTextChanged(s);
            }

            // Left empty; only onTextChanged forwards anything to the activity.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view7f0a013dTextWatcher);
    }

    /**
     * At most one call is allowed. The first call nulls this.target before anything else, so a
     * second call sees null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        PrivateChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every view field the constructor set on the activity, so the activity no longer
        // references those views.
        target.ll_bottom_sheet = null;
        target.ll_typing_window = null;
        target.rl_forward_window = null;
        target.tv_selected_msg_count = null;
        target.rl_emojilayout = null;
        target.tv_connection_status = null;
        target.ll_status = null;
        target.progressBar = null;
        target.rl_root = null;
        target.iv_attachment = null;
        target.rl_extra_layout = null;
        target.ll_attactments = null;
        target.rl_audio_recording = null;
        target.chronometer = null;
        target.tablayout_stickers = null;
        target.iv_emoji = null;
        target.stickers_view_pager = null;
        target.expanded_image = null;
        target.fl_expand_image = null;
        target.iv_back = null;
        target.tv_friend_name = null;
        target.tv_typing_indicator = null;
        target.iv_hamburger = null;
        target.pulsatorAudioView = null;
        target.rl_bar = null;
        target.botttom_view = null;
        target.ll_friend_request = null;
        target.btn_block = null;
        target.btn_add_to_contacts = null;
        target.btnSkipChatRequest = null;
        target.ll_text_reply = null;
        target.ll_reply_view = null;
        target.civUserProfile = null;
        target.rl_group_chat_image = null;
        target.civGroupImage1 = null;
        target.civGroupImage2 = null;
        target.layout_profile_pic = null;

        // Each listener is an anonymous class holding target. Removing it stops the view from
        // keeping the activity reachable and stops a late click from calling into an unbound
        // activity.
        view7f0a01eb.setOnClickListener(null);
        view7f0a01eb = null;
        view7f0a0206.setOnClickListener(null);
        view7f0a0206 = null;
        view7f0a0213.setOnClickListener(null);
        view7f0a0213 = null;
        view7f0a0247.setOnClickListener(null);
        view7f0a0247 = null;
        view7f0a04c1.setOnClickListener(null);
        view7f0a04c1 = null;
        view7f0a020a.setOnClickListener(null);
        view7f0a020a = null;
        view7f0a01f9.setOnClickListener(null);
        view7f0a01f9 = null;
        view7f0a0242.setOnClickListener(null);
        view7f0a0242 = null;
        view7f0a04bb.setOnClickListener(null);
        view7f0a04bb = null;
        view7f0a0235.setOnClickListener(null);
        view7f0a0235 = null;
        view7f0a035a.setOnClickListener(null);
        view7f0a035a = null;
        view7f0a01f4.setOnClickListener(null);
        view7f0a01f4 = null;
        view7f0a021e.setOnClickListener(null);
        view7f0a021e = null;
        view7f0a021a.setOnClickListener(null);
        view7f0a021a = null;
        view7f0a0437.setOnClickListener(null);
        view7f0a0437 = null;
        view7f0a042c.setOnClickListener(null);
        view7f0a042c = null;
        view7f0a0449.setOnClickListener(null);
        view7f0a0449 = null;

        ((TextView) view7f0a013d).removeTextChangedListener(view7f0a013dTextWatcher);
        // Nulled only after removeTextChangedListener above has used this exact instance. A new
        // TextWatcher would not match, and the old one would stay attached.
        view7f0a013dTextWatcher = null;
        view7f0a013d = null;
    }
}
