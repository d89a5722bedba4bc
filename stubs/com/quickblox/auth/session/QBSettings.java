// Stand-in for the QuickBlox SDK: the push-notification settings of this device.
package com.quickblox.auth.session;

import com.quickblox.core.SubscribePushStrategy;
import com.quickblox.core.server.QBStore;
import com.quickblox.messages.services.QBPushManager;

public class QBSettings {

    private SubscribePushStrategy subscribePushStrategy;
    private boolean enablePushNotification = true;

    public static QBSettings getInstance() {
        return QBStore.get().instance(QBSettings.class, QBSettings::new);
    }

    public void setSubscribePushStrategy(SubscribePushStrategy subscribePushStrategy) {
        this.subscribePushStrategy = subscribePushStrategy;
    }

    // turning push off drops the device's subscription
    public void setEnablePushNotification(boolean enablePushNotification) {
        this.enablePushNotification = enablePushNotification;
        if (!enablePushNotification) QBPushManager.getInstance().setSubscribed(false);
    }

    // whether signing in subscribes the device to push
    public boolean isAutoSubscribe() {
        return enablePushNotification && subscribePushStrategy != SubscribePushStrategy.NEVER;
    }
}
