// Stand-in for the QuickBlox SDK: a call session; start rings the opponents, accept connects, reject or hang-up closes (no media),
// and the backend stand-in logs the call that ended.
package com.quickblox.videochat.webrtc;

import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;
import com.tallevo.standin.BackendServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBRTCSession extends BaseSession {

    private final QBRTCClient client;
    private final Integer callerID;
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;
    private Map<String, String> userInfo = new HashMap<>();
    private long connectedAt;

    QBRTCSession(QBRTCClient client, Integer callerID, List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        this.client = client;
        this.callerID = callerID;
        this.opponents = new ArrayList<>(opponents);
        this.conferenceType = conferenceType;
    }

    public Integer getCallerID() {
        return callerID;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public synchronized QBRTCSessionState getState() {
        return state;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    // rings each opponent: the session reaches their callbacks when they are the chat user (now or at their login)
    public synchronized void startCall(Map<String, String> userInfo) {
        if (state != QBRTCSessionState.QB_RTC_SESSION_NEW) return;
        state = QBRTCSessionState.QB_RTC_SESSION_PENDING;
        if (userInfo != null) this.userInfo = new HashMap<>(userInfo);
        for (Integer opponent : opponents) {
            if (opponent.equals(callerID)) continue;
            QBStore.get().deliver(opponent, () -> {
                if (getState() != QBRTCSessionState.QB_RTC_SESSION_PENDING) return;
                for (QBRTCClientSessionCallbacks callback : client.getCallbacks()) callback.onReceiveNewSession(this);
            });
        }
    }

    public synchronized void acceptCall(Map<String, String> userInfo) {
        if (state != QBRTCSessionState.QB_RTC_SESSION_PENDING) return;
        state = QBRTCSessionState.QB_RTC_SESSION_CONNECTED;
        connectedAt = System.currentTimeMillis();
        Integer userId = chatUserId();
        QBStore.get().post(() -> {
            for (QBRTCClientSessionCallbacks callback : client.getCallbacks()) callback.onCallAcceptByUser(this, userId, userInfo);
        });
    }

    // the one called declines the ringing call: it ends as a hang-up ends it
    public void rejectCall(Map<String, String> userInfo) {
        hangUp(userInfo);
    }

    public synchronized void hangUp(Map<String, String> userInfo) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) return;
        state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
        BackendServer.callEnded(callerID, opponents, conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, connectedAt);
        Integer userId = chatUserId();
        QBStore.get().post(() -> {
            for (QBRTCClientSessionCallbacks callback : client.getCallbacks()) {
                callback.onReceiveHangUpFromUser(this, userId, userInfo);
                callback.onSessionClosed(this);
            }
        });
    }

    private static Integer chatUserId() {
        QBUser me = QBStore.get().getChatUser();
        return me == null ? null : me.getId();
    }

    @Override
    public String toString() {
        return "QBRTCSession{callerID=" + callerID + ", opponents=" + opponents + ", conferenceType=" + conferenceType
                + ", state=" + state + ", userInfo=" + userInfo + "}";
    }
}
