/*
 * Shared base for audio call screens, running the template in onCreateView when a current WebRTC
 * session exists: initFields, then initViews, initButtonsListener and configureOutgoingScreen. The
 * hosting activity must implement ConversationFragmentCallbackListener. It receives hang-up
 * requests and, between onCreate and onDestroy, sends call start and stop events back. onStart
 * accepts an incoming call or starts an outgoing one if the session is not yet connected. The
 * start and stop events drive the chronometer and the status label.
 */
package com.tallevo.qbCalling.fragments.audioCall;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.tallevo.R;
import com.tallevo.helpers.Utils;
import com.tallevo.qbCalling.activities.CallActivity;
import com.tallevo.qbCalling.fragments.others.BaseToolFragment;
import com.tallevo.qbCalling.fragments.others.ConversationFragmentCallbackListener;
import com.tallevo.qbCalling.utils.UsersUtils;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.QbUsersHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseAudioFragment extends BaseToolFragment implements CallActivity.CurrentCallStateCallback {
    private static final String TAG = BaseAudioFragment.class.getSimpleName();
    /**
     * Filled by initOpponentsList; it stays unset when the session has no opponents.
     */
    protected ArrayList<QBUser> opponents;
    protected QBUser currentUser;
    protected QBRTCSession currentSession;
    protected QbUsersHolder dbManager;
    protected View outgoingOpponentsRelativeLayout;
    protected Chronometer timerChronometer;
    protected TextView tv_calling;

    protected WebRtcSessionManager sessionManager;

    protected ConversationFragmentCallbackListener conversationFragmentCallbackListener;
    private ImageView hangupAudioCAll, micToggleVideoCall;
    /**
     * Read from the "conversation_reason" argument and set by newInstance; it defaults to false
     * when there are no arguments.
     */
    protected boolean isIncomingCall;
    private QBRTCTypes.QBConferenceType qbConferenceType;
    /**
     * Guards startTimer so repeated start events do not reset the chronometer base.
     */
    protected boolean isStarted;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity of the wrong type fails immediately on attach, with a message naming
            // the required interface.
            conversationFragmentCallbackListener = (ConversationFragmentCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ConversationFragmentCallbackListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so call-state events can arrive even while the
        // fragment has no view.
        conversationFragmentCallbackListener.addCurrentCallStateCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        sessionManager = WebRtcSessionManager.getInstance(getActivity());
        currentSession = sessionManager.getCurrentSession();

        // Without a session none of the init steps run, so subclass fields found in initViews stay
        // null.
        if (currentSession == null) {
            Log.e(TAG, "currentSession = null onCreateView");
            return view;
        }

        // Order matters: initViews relies on isIncomingCall from initFields, and
        // initButtonsListener uses the buttons initViews found.
        initFields();
        initViews(view);
        initButtonsListener();
        prepareAndShowOutgoingScreen();

        return view;
    }

    private void prepareAndShowOutgoingScreen() {
        configureOutgoingScreen();
    }

    private void initActionBar() {
        configureToolbar();
        configureActionBar();
    }

    protected void initFields() {
        currentUser = QBChatService.getInstance().getUser();
        dbManager = QbUsersHolder.getInstance();
        sessionManager = WebRtcSessionManager.getInstance(getActivity());
        currentSession = sessionManager.getCurrentSession();

        if (getArguments() != null) {
            isIncomingCall = getArguments().getBoolean("conversation_reason");
        }
        initOpponentsList();
        qbConferenceType = currentSession.getConferenceType();
        Log.e(TAG, "opponents: " + opponents.toString());
        Log.e(TAG, "currentSession " + currentSession.toString());
    }

    /**
     * Sets the incoming flag as arguments on the given fragment and returns that same object, not
     * a new one.
     */
    public static BaseAudioFragment newInstance(BaseAudioFragment BaseAudioFragment, boolean isIncomingCall) {
        Log.e(TAG, "isIncomingCall =  " + isIncomingCall);
        Bundle bundle = new Bundle();
        bundle.putBoolean("conversation_reason", isIncomingCall);
        BaseAudioFragment.setArguments(bundle);
        return BaseAudioFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (currentSession == null) {
            Log.e(TAG, "currentSession = null onStart");
            return;
        }
        // Only a session that is not yet connected is started or accepted, so a restart of the
        // fragment during a live call does nothing here.
        if (currentSession.getState() != BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED) {
            if (isIncomingCall) {
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("userInfo", "acceptCall");
                currentSession.acceptCall(userInfo);
            } else {
                Map<String, String> userInfo = new HashMap<>();
                // The outgoing side sends its own number as "callBy", which AudioFragment's
                // getCallerNumber reads from the session user info on the receiving side.
                userInfo.put("callBy", SharedPrefsHelper.getInstance().getNumber());
                userInfo.put("isGroup", "false");
                currentSession.startCall(userInfo);
            }
        }
    }

    abstract protected void configureActionBar();

    abstract protected void configureOutgoingScreen();

    abstract protected void configureToolbar();

    @Override
    public void onDestroy() {
        conversationFragmentCallbackListener.removeCurrentCallStateCallback(this);
        super.onDestroy();
    }

    protected void initViews(View view) {
        micToggleVideoCall = view.findViewById(R.id.toggle_camera);
        tv_calling = view.findViewById(R.id.tv_calling);
        hangupAudioCAll = (ImageView) view.findViewById(R.id.button_hangup_call);

        // Incoming calls hide the status label; outgoing calls show the "calling" text until
        // onCallStarted.
        if (isIncomingCall) {
            Utils.viewInvisible(tv_calling);
            hideOutgoingScreen();
        } else {
            Utils.viewVisible(tv_calling);
            tv_calling.setText(R.string.calling);
        }
    }

    protected void initButtonsListener() {
        // After asking the activity to hang up, the action and hang-up buttons are disabled so
        // further taps do nothing.
        hangupAudioCAll.setOnClickListener((View view) -> {
            conversationFragmentCallbackListener.onHangUpCurrentSession();
            actionButtonsEnabled(false);
            hangupAudioCAll.setEnabled(false);
            hangupAudioCAll.setActivated(false);
            Log.e(TAG, "Call is stopped");
        });
    }


    private void startTimer() {
        // For example, a second onCallStarted while the timer runs changes nothing; after
        // stopTimer clears isStarted, the next start counts from zero again.
        if (!isStarted) {
            timerChronometer.setVisibility(View.VISIBLE);
            timerChronometer.setBase(SystemClock.elapsedRealtime());
            timerChronometer.start();
            isStarted = true;
        }
    }

    private void stopTimer() {
        if (timerChronometer != null) {
            timerChronometer.stop();
            isStarted = false;
        }
    }

    @Override
    public void onCallStarted() {
        // On outgoing calls, "connected" is shown for one second and then the label is hidden.
        if (!isIncomingCall) {
            tv_calling.setText(R.string.call_connected);
            tv_calling.postDelayed(() -> Utils.viewInvisile(tv_calling), 1000);
        }
        hideOutgoingScreen();
        startTimer();
        actionButtonsEnabled(true);
    }

    /**
     * A no-op hook; subclasses override it to enable or disable their own controls, and it is
     * called on start, stop and hang-up.
     */
    protected void actionButtonsEnabled(boolean inability) {
    }

    @Override
    public void onCallStopped() {
        // Without a session the label and timer are left untouched.
        if (currentSession == null) {
            Log.e(TAG, "currentSession = null onCallStopped");
            return;
        }
        Utils.viewVisible(tv_calling);
        tv_calling.setText(R.string.call_disconnected);
        stopTimer();
        actionButtonsEnabled(false);
    }

    @Override
    public void onOpponentsListUpdated(ArrayList<QBUser> newUsers) {
        initOpponentsList();
    }

    private void initOpponentsList() {
        Log.v("UPDATE_USERS", "super initOpponentsList()");
        // With no session or no opponent ids, the existing list is kept unchanged.
        if (currentSession == null || currentSession.getOpponents() == null || currentSession.getOpponents().size() == 0) {
            return;
        }
        opponents = UsersUtils.getListAllUsersFromIds(
                (ArrayList<QBUser>) dbManager.getUsersByIds(currentSession.getOpponents()),
                currentSession.getOpponents());

        QBUser user = dbManager.getUserById(currentSession.getCallerID());
        if (user == null) {
            // A caller missing from the cache gets a placeholder user whose full name is its
            // numeric id.
            user = new QBUser(currentSession.getCallerID());
            user.setFullName(String.valueOf(currentSession.getCallerID()));
        }
        // On the receiving side the caller is added and the entry equal to the current user is
        // removed. For example, with caller 5, opponents [7, 9] and current user 7, the result is
        // [9, 5].
        if (isIncomingCall) {
            opponents.add(user);
            opponents.remove(QBChatService.getInstance().getUser());
        }
    }

    private void hideOutgoingScreen() {
    }


}
