package com.tallevo.qbCalling.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialogDao;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.db_QMUser.QMUserDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.Username;
import com.tallevo.qbCalling.fragments.audioCall.AudioFragment;
import com.tallevo.qbCalling.fragments.audioCall.BaseAudioFragment;
import com.tallevo.qbCalling.fragments.others.ConversationFragmentCallbackListener;
import com.tallevo.qbCalling.utils.CallStateReceiver;
import com.tallevo.qbCalling.utils.FragmentExecuotr;
import com.tallevo.qbCalling.utils.RingtonePlayer;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

// The call screen: an incoming call rings first; it shows the call in progress (WebRtcSessionManager's session)
// in AudioFragment and tells the fragment when the call connects or ends.
public class CallActivity extends AppCompatActivity implements QBRTCClientSessionCallbacks,
        ConversationFragmentCallbackListener {
    private static final String TAG = CallActivity.class.getSimpleName();

    private final ArrayList<CurrentCallStateCallback> currentCallStateCallbacks = new ArrayList<>();
    private final ArrayList<OnChangeAudioDevice> onChangeAudioDeviceCallbacks = new ArrayList<>();
    private final ArrayList<GetCallTiming> getCallTimings = new ArrayList<>();
    private QBRTCSession currentSession;
    private boolean isIncomingCall;
    private boolean isCallConnected;
    private AudioManager audioManager;
    private CallStateReceiver callStateReceiver;
    private RingtonePlayer ringtonePlayer;
    private AlertDialog ringing;

    // an outgoing call's dialog names the one called: the friend's number, or the group's name
    public static void start(Context context, boolean isIncomingCall, QBChatDialog dialog) {
        if (dialog != null) {
            SharedPrefsHelper.getInstance().save("callingFrom", dialog.getType() == QBDialogType.PRIVATE
                    ? Username.getFriendNumberFromDialog(dialog) : dialog.getName());
        }
        Intent intent = new Intent(context, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("is_incoming_call", isIncomingCall);
        // a call placed outside its own chat sends its note to the dialog itself
        if (dialog != null && !dialog.getDialogId().equals(SharedPrefsHelper.getInstance().get("current_dialog_id", "")))
            intent.putExtra("dialog", dialog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_main);

        currentSession = WebRtcSessionManager.getInstance(this).getCurrentSession();
        if (currentSession == null) {
            finish();
            return;
        }
        isIncomingCall = getIntent().getBooleanExtra("is_incoming_call", false);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        QBRTCClient.getInstance(this).addSessionCallbacksListener(this);

        // PhoneStatReceiver sends this when a phone call starts
        callStateReceiver = new CallStateReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(callStateReceiver, new IntentFilter("com.tallevo.disconnect.running.call"));

        if (isIncomingCall) {
            loadCallUsers();
        }
        if (savedInstanceState == null
                || getSupportFragmentManager().findFragmentByTag(AudioFragment.class.getSimpleName()) == null) {
            if (isIncomingCall && currentSession.getState() != BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED) {
                ring();
            } else {
                showCall();
            }
        }
    }

    // an incoming call rings, with the caller's name, until the user answers it (the call screen) or rejects it
    private void ring() {
        ringtonePlayer = new RingtonePlayer(this, R.raw.ringtone, currentSession.getConferenceType() == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO);
        ringtonePlayer.play(true);
        String number = currentSession.getUserInfo().get("callBy");
        ringing = new AlertDialog.Builder(this, R.style.SetFontForDialog).setTitle(number).setMessage(R.string.tallevo_call)
                .setCancelable(false).setOnDismissListener(dialog -> ringtonePlayer.stop())
                .setPositiveButton(R.string.answer, (dialog, which) -> showCall())
                .setNegativeButton(R.string.reject, (dialog, which) -> currentSession.rejectCall(new HashMap<>()))
                .show();
        Username.setUsername(number, new CallerName());
    }

    private class CallerName extends StatusListener<String> {
        @Override
        public void onSuccess(String name) {
            ringing.setTitle(name);
        }
    }

    private void showCall() {
        FragmentExecuotr.addFragment(getSupportFragmentManager(), R.id.fragment_container,
                BaseAudioFragment.newInstance(new AudioFragment(), isIncomingCall), AudioFragment.class.getSimpleName());
    }

    // the others in an incoming call go to the local users, and a caller alone gets the private dialog
    private void loadCallUsers() {
        ArrayList<Integer> userIds = new ArrayList<>(currentSession.getOpponents());
        userIds.add(currentSession.getCallerID());
        userIds.remove(Integer.valueOf(SharedPrefsHelper.getInstance().getQBUserId()));
        TallevoDatabase database = TallevoDatabase.getInstance(this);
        QMUserDao qmUserDao = database.qmUserDao();
        QBDialogDao dialogDao = database.qbDialogDao();
        QBUsers.getUsersByIDs(userIds).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> qbUsers, Bundle bundle) {
                Executors.newSingleThreadExecutor().execute(() -> qmUserDao.saveAll(QMUser.convertList(qbUsers)));
                if (qbUsers != null && qbUsers.size() == 1) {
                    getDialogAndSave(qbUsers, dialogDao);
                }
            }

            @Override
            public void onError(QBResponseException e) {

            }
        });
    }

    void getDialogAndSave(ArrayList<QBUser> users, QBDialogDao dialogDao) {
        ChatHelper.getInstance().createPrivateDialog(users, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle bundle) {
                Executors.newSingleThreadExecutor().execute(() -> dialogDao.save(DialogTransformUtils.createLocalDialog(dialog)));
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(TAG, "getDialogAndSave: " + e.getMessage());
            }
        });
    }

    public void hangUpCurrentSession() {
        if (currentSession != null) {
            currentSession.hangUp(new HashMap<>());
        }
    }

    @Override
    protected void onDestroy() {
        if (ringing != null) {
            ringing.dismiss();
        }
        if (currentSession != null) {
            QBRTCClient.getInstance(this).removeSessionsCallbacksListener(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callStateReceiver);
        }
        super.onDestroy();
    }

    // ------------------------------ the session's events ------------------------------

    @Override
    public void onReceiveNewSession(QBRTCSession session) {
    }

    @Override
    public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        if (session != currentSession) {
            return;
        }
        isCallConnected = true;
        for (CurrentCallStateCallback callback : new ArrayList<>(currentCallStateCallbacks)) {
            callback.onCallStarted();
        }
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        Log.e(TAG, "onReceiveHangUpFromUser: " + userId);
    }

    @Override
    public void onSessionClosed(QBRTCSession session) {
        if (session != currentSession) {
            return;
        }
        for (CurrentCallStateCallback callback : new ArrayList<>(currentCallStateCallbacks)) {
            callback.onCallStopped();
        }
        QBChatDialog dialog = (QBChatDialog) getIntent().getSerializableExtra("dialog");
        if (!isIncomingCall && dialog == null) {
            ChatHelper.getInstance().setCallChatMsg(createCallChatMsg());
        } else if (!isIncomingCall) {
            dialog.initForChat(QBChatService.getInstance());
            dialog.sendMessage(createCallChatMsg(), null);
        }
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMicrophoneMute(false);
        finish();
    }

    // the caller's note of the call in the chat, which the chat screen sends when it shows again
    private QBChatMessage createCallChatMsg() {
        long timestamp = System.currentTimeMillis();
        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setBody(getString(R.string.tallevo_call));
        chatMessage.setProperty("callNotificationType",
                currentSession.getConferenceType() == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO ? "audio" : "video");
        chatMessage.setProperty("callNotificationState", isCallConnected ? "hangup" : "missedNoAnswer");
        chatMessage.setProperty("callDuration", getCallTimings.isEmpty() ? "00:00" : getCallTimings.get(0).getCallTime());
        chatMessage.setProperty("date_sent", "" + timestamp);
        chatMessage.setDateSent(timestamp / 1000);
        chatMessage.setSaveToHistory(true);
        chatMessage.setMarkable(true);
        chatMessage.setSenderId(SharedPrefsHelper.getInstance().getQBUserId());
        return chatMessage;
    }

    // ------------------------------ the fragment's calls ------------------------------

    @Override
    public void addCurrentCallStateCallback(CurrentCallStateCallback currentCallStateCallback) {
        currentCallStateCallbacks.add(currentCallStateCallback);
    }

    @Override
    public void removeCurrentCallStateCallback(CurrentCallStateCallback currentCallStateCallback) {
        currentCallStateCallbacks.remove(currentCallStateCallback);
    }

    @Override
    public void addOnChangeAudioDeviceCallback(OnChangeAudioDevice onChangeAudioDevice) {
        onChangeAudioDeviceCallbacks.add(onChangeAudioDevice);
    }

    @Override
    public void removeOnChangeAudioDeviceCallback(OnChangeAudioDevice onChangeAudioDevice) {
        onChangeAudioDeviceCallbacks.remove(onChangeAudioDevice);
    }

    @Override
    public void addOnGetCallTiming(GetCallTiming getCallTiming) {
        getCallTimings.add(getCallTiming);
    }

    @Override
    public void removeGetCallTiming(GetCallTiming getCallTiming) {
        getCallTimings.remove(getCallTiming);
    }

    @Override
    public void onHangUpCurrentSession() {
        hangUpCurrentSession();
    }

    @Override
    public void onSpeakersClick(boolean isSpeakerOn) {
        audioManager.setSpeakerphoneOn(isSpeakerOn);
        AppRTCAudioManager.AudioDevice audioDevice = isSpeakerOn
                ? AppRTCAudioManager.AudioDevice.SPEAKER_PHONE : AppRTCAudioManager.AudioDevice.EARPIECE;
        for (OnChangeAudioDevice callback : new ArrayList<>(onChangeAudioDeviceCallbacks)) {
            callback.audioDeviceChanged(audioDevice);
        }
    }

    @Override
    public void onMicClick(boolean isMicOff) {
        audioManager.setMicrophoneMute(isMicOff);
    }

    public interface OnChangeAudioDevice {
        void audioDeviceChanged(AppRTCAudioManager.AudioDevice newAudioDevice);
    }

    public interface GetCallTiming {
        String getCallTime();
    }

    public interface CurrentCallStateCallback {
        void onCallStarted();

        void onCallStopped();

        void onOpponentsListUpdated(ArrayList<QBUser> newUsers);
    }
}
