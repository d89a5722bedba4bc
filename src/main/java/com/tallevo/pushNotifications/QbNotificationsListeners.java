/*
 * Receives QuickBlox push subscription callbacks and only logs each outcome under one tag, keeping
 * no state and taking no further action.
 */
package com.tallevo.pushNotifications;

import android.util.Log;

import com.quickblox.messages.services.QBPushManager;

public class QbNotificationsListeners implements QBPushManager.QBSubscribeListener {

    private static final String TAG = "QbNotifications";

    @Override
    public void onSubscriptionCreated() {
        Log.e(TAG, "onSubscriptionCreated: ");
    }

    @Override
    public void onSubscriptionError(Exception e, int resultCode) {
        // Joins the exception message and result code into one log line; no retry happens here.
        Log.e(TAG, "onSubscriptionError: " + e.getMessage() + " -- " + resultCode);
    }

    @Override
    public void onSubscriptionDeleted(boolean success) {
        Log.e(TAG, "onSubscriptionDeleted: " + success);
    }
}
