// Stand-in for the QuickBlox SDK: when the device subscribes to push notifications.
package com.quickblox.core;

public enum SubscribePushStrategy {
    NEVER
}
