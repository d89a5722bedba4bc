package com.tallevo.qbCalling.utils;

import android.content.Context;
import android.util.Log;

import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.tallevo.TallevoApp;
import com.tallevo.qbCalling.activities.CallActivity;

import java.util.Map;

// the call in progress, made here or come in; a call that comes in while there is none opens the call screen
public class WebRtcSessionManager implements QBRTCClientSessionCallbacks {
    private static final String TAG = WebRtcSessionManager.class.getSimpleName();
    private static WebRtcSessionManager instance;
    private QBRTCSession currentSession;

    private WebRtcSessionManager() {
    }

    public static synchronized WebRtcSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebRtcSessionManager();
        }
        QBRTCClient.getInstance(context).addSessionCallbacksListener(instance);
        return instance;
    }

    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(QBRTCSession currentSession) {
        this.currentSession = currentSession;
    }

    @Override
    public void onReceiveNewSession(QBRTCSession session) {
        Log.e(TAG, "onReceiveNewSession: " + session);
        if (currentSession == null) {
            currentSession = session;
            CallActivity.start(TallevoApp.get(), true, null);
        }
    }

    @Override
    public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onSessionClosed(QBRTCSession session) {
        if (session == currentSession) {
            currentSession = null;
        }
    }
}
