/*
 * Builds the one-to-one audio call screen on top of the base call fragment. It fills in the
 * caller's avatar and name, and wires the speaker and mic toggles to the activity's callback
 * listener. It also opens a full-screen dial pad whose typed digits survive between openings.
 * Audio-device changes and call-time queries come back from the activity through two interfaces,
 * registered in onStart and removed in onStop. The base class's onCreateView calls initViews and
 * initButtonsListener, so views found here are ready before listeners are attached.
 */
package com.tallevo.qbCalling.fragments.audioCall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.Utils;
import com.tallevo.qbCalling.activities.CallActivity;
import com.tallevo.quickBlox.SharedPrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

@SuppressLint("ResourceType")
public class AudioFragment extends BaseAudioFragment implements CallActivity.OnChangeAudioDevice,
        CallActivity.GetCallTiming {
    private static final String TAG = AudioFragment.class.getSimpleName();
    private ImageView audioSwitchToggleButton, micSwitchToggleButton, iv_dial_pad;
    /**
     * isOnSpekaers mirrors the activity's reported audio device; isMicOff is flipped locally on
     * each mic tap.
     */
    private boolean isOnSpekaers = false, isMicOff = false;
    private TextView firstOpponentNameTextView;
    Dialog dialog_dial_pad;
    /**
     * Digits typed on the dial pad, kept so a freshly built dialog starts with the earlier input.
     */
    private String mNumbers = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart and is undone in onStop, so callbacks reach this
        // fragment only while it is started.
        conversationFragmentCallbackListener.addOnChangeAudioDeviceCallback(this);
        conversationFragmentCallbackListener.addOnGetCallTiming(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.frag_audio_convo;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Assigns the base class's timer and status label fields, which startTimer and
        // onCallStarted later use.
        timerChronometer = view.findViewById(R.id.chronometer_timer_audio_call);
        tv_calling = view.findViewById(R.id.tv_calling);

        CircleImageView firstOpponentImageView = view.findViewById(R.id.image_caller_avatar);
        // A default avatar is set first; setCallingImage then works from the caller's number.
        firstOpponentImageView.setImageResource(R.drawable.ic_user_avatar);
        picassoUtil.setCallingImage(firstOpponentImageView, getCallerNumber());


        firstOpponentNameTextView = view.findViewById(R.id.text_caller_name);
        Username.setUsername(getCallerNumber(), new StatusListener<String>() {
            @Override
            public void onSuccess(String username) {
                // Posting through the view runs the update on the UI thread, after initViews
                // returns. The looked-up name therefore replaces the contact name set just below,
                // even though that line runs later in source order.
                firstOpponentNameTextView.post(() -> {
                    firstOpponentNameTextView.setText(username);
                });
            }
        });

        firstOpponentNameTextView.setText(AppUtils.getContactNamefromNumber(getCallerNumber()));


        audioSwitchToggleButton = view.findViewById(R.id.toggle_speaker);
        iv_dial_pad = view.findViewById(R.id.iv_dial_pad);
        micSwitchToggleButton = view.findViewById(R.id.toggle_mic);

        Utils.viewVisible(audioSwitchToggleButton, micSwitchToggleButton);

        // Marks the speaker and mic toggles as activated from the start, not only once the call
        // connects.
        actionButtonsEnabled(true);
    }

    // Incoming calls carry the caller's number in the session user info; otherwise it comes from the stored prefs.
    private String getCallerNumber() {

        if (!isIncomingCall) {
            return SharedPrefsHelper.getInstance().get("callingFrom", "");
        } else {

            try {
                // If the session's user info is null, the exception falls back to prefs. A map
                // without a "callBy" key returns null instead.
                return currentSession.getUserInfo().get("callBy");
            } catch (Exception e) {
                return SharedPrefsHelper.getInstance().get("callingFrom", "");
            }
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        conversationFragmentCallbackListener.removeOnChangeAudioDeviceCallback(this);
        conversationFragmentCallbackListener.removeGetCallTiming(this);
    }

    @Override
    protected void configureActionBar() {
    }

    @Override
    protected void configureToolbar() {
    }


    @SuppressLint("NewApi")
    @Override
    protected void initButtonsListener() {
        super.initButtonsListener();
        // Only asks the activity to switch; the icon and isOnSpekaers change later, when
        // audioDeviceChanged is called back.
        audioSwitchToggleButton.setOnClickListener(v -> conversationFragmentCallbackListener.onSpeakersClick(!isOnSpekaers));
        // The icon is chosen from the state before the flip. For example, with isMicOff false, the
        // mic_black image is set, onMicClick(true) is sent, and isMicOff becomes true.
        micSwitchToggleButton.setOnClickListener(v -> {
                    micSwitchToggleButton.setImageResource((isMicOff ? R.mipmap.ic_mic_un_sel : R.mipmap.ic_mic_black));
                    conversationFragmentCallbackListener.onMicClick(!isMicOff);
                    isMicOff = !isMicOff;
                }
        );

        iv_dial_pad.setOnClickListener(v -> {
            openKeyPadDialogBox();
        });
    }

    @Override
    protected void actionButtonsEnabled(boolean inability) {
        super.actionButtonsEnabled(inability);
        audioSwitchToggleButton.setActivated(inability);
        micSwitchToggleButton.setActivated(inability);
    }


    @Override
    public void onOpponentsListUpdated(ArrayList<QBUser> newUsers) {
        super.onOpponentsListUpdated(newUsers);
    }

    @Override
    protected void configureOutgoingScreen() {
    }

    @Override
    public void audioDeviceChanged(AppRTCAudioManager.AudioDevice newAudioDevice) {
        // Any device other than SPEAKER_PHONE, such as earpiece or headset, counts as speaker off.
        isOnSpekaers = newAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
        // The callback can arrive before initViews has found the button, hence the null check.
        if (audioSwitchToggleButton != null) {
            audioSwitchToggleButton.setImageResource((isOnSpekaers ? R.mipmap.ic_loud_speaker_black : R.mipmap.ic_loud_speaker_unsel));
        }
    }


    @Override
    public String getCallTime() {
        // Before the views exist there is no chronometer, so a zero time is returned; otherwise
        // the chronometer's displayed text, such as "01:23", is returned.
        if (timerChronometer == null) {
            return "00:00";
        } else {
            return String.valueOf(timerChronometer.getText());
        }
    }

    private void openKeyPadDialogBox() {
        // A new dialog is built on every tap of the dial-pad icon; only mNumbers carries state
        // across openings.
        dialog_dial_pad = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        try {
            ((Dialog) dialog_dial_pad).getWindow().requestFeature(1);
            ((Dialog) dialog_dial_pad).getWindow().clearFlags(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Dialog) dialog_dial_pad).setContentView(R.layout.dialpad);
        TextView c1 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_1);
        TextView c2 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_2);
        TextView c3 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_3);
        TextView c4 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_4);
        TextView c5 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_5);
        TextView c6 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_6);
        TextView c7 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_7);
        TextView c8 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_8);
        TextView c9 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_9);
        TextView cAstrik = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_astrik);
        TextView c0 = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_0);
        TextView cHash = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_hash);
        EditText numbers = (EditText) ((Dialog) dialog_dial_pad).findViewById(R.id.et_number);
        // Restores previously typed digits into the new dialog.
        numbers.setText(mNumbers);

        TextView hide = (TextView) ((Dialog) dialog_dial_pad).findViewById(R.id.c_hide);
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide key only hides this dialog, while the back key dismisses it.
                dialog_dial_pad.hide();
            }
        });
        setText(numbers, c1, c2, c3, c4, c5, c6, c7, c8, c9, cAstrik, c0, cHash);
        ((Dialog) dialog_dial_pad).setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (dialog_dial_pad != null) {
                    if (dialog_dial_pad.isShowing()) {
                        dialog_dial_pad.dismiss();
                    }
                }
            }
            // Returning true consumes every key event, so keys other than back have no effect on
            // the dialog.
            return true;
        });


        ((Dialog) dialog_dial_pad).show();
    }


    /**
     * Gives each key the theme's selectable background, bold text and a 24sdp size, then attaches
     * a listener that appends the key's label.
     */
    private void setText(EditText numbers, TextView... textViews) {
        for (TextView textView : textViews) {
            // The background resource is resolved from the activity theme for each key view,
            // falling back to 0 if the attribute is absent.
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
            int backgroundResource = typedArray.getResourceId(0, 0);
            textView.setBackgroundResource(backgroundResource);
            textView.setTypeface(null, Typeface.BOLD);
            // getDimension returns pixels, so the size is passed with COMPLEX_UNIT_PX to avoid
            // scaling it twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._24sdp));
            textView.setOnClickListener(onClickk(textView, numbers));
        }
    }

    private View.OnClickListener onClickk(TextView textView, EditText numbers) {
        return v -> {
            // Appends the tapped key's label and copies the whole text into mNumbers. For example,
            // "12" followed by a tap on "#" gives "12#".
            numbers.append(textView.getText());
            mNumbers = numbers.getText().toString();


        };

    }


}
