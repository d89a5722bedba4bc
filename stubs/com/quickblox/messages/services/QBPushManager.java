// Stand-in for the QuickBlox SDK: this device's push subscription, made on sign-in and dropped when push is turned off.
package com.quickblox.messages.services;

import com.quickblox.core.server.QBStore;

import java.util.ArrayList;
import java.util.List;

public class QBPushManager {

    public interface QBSubscribeListener {
        void onSubscriptionCreated();

        void onSubscriptionError(Exception e, int resultCode);

        void onSubscriptionDeleted(boolean success);
    }

    private final List<QBSubscribeListener> listeners = new ArrayList<>();
    private boolean subscribed;

    public static QBPushManager getInstance() {
        return QBStore.get().instance(QBPushManager.class, QBPushManager::new);
    }

    public void addListener(QBSubscribeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setSubscribed(boolean subscribed) {
        if (this.subscribed == subscribed) return;
        this.subscribed = subscribed;
        for (QBSubscribeListener listener : new ArrayList<>(listeners)) {
            QBStore.get().post(() -> {
                if (subscribed) listener.onSubscriptionCreated();
                else listener.onSubscriptionDeleted(true);
            });
        }
    }
}
