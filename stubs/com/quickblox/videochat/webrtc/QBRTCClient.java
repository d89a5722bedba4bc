// Stand-in for the QuickBlox SDK: creates call sessions and holds the callbacks they report to (no media).
package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

public class QBRTCClient {

    private final List<QBRTCClientSessionCallbacks> callbacks = new ArrayList<>();

    public static QBRTCClient getInstance(Context context) {
        return QBStore.get().instance(QBRTCClient.class, QBRTCClient::new);
    }

    // a session whose caller is the chat user
    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        QBUser me = QBStore.get().getChatUser();
        return new QBRTCSession(this, me == null ? null : me.getId(), opponents, conferenceType);
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeSessionsCallbacksListener(QBRTCClientSessionCallbacks callback) {
        callbacks.remove(callback);
    }

    List<QBRTCClientSessionCallbacks> getCallbacks() {
        return new ArrayList<>(callbacks);
    }
}
