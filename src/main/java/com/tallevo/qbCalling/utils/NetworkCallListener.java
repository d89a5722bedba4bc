/*
 * Links a CallActivity to a PhoneStatReceiver by handing the receiver a listener whose success
 * callback ends the activity's current call session.
 */
package com.tallevo.qbCalling.utils;

import android.util.Log;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.qbCalling.activities.CallActivity;

public class NetworkCallListener {
    private static final String TAG = "NetworkCallListener";
    /**
     * The callback reads the context field when it runs, not when it is created. The constructor
     * sets that field before building the receiver.
     */
    private StatusListener<Void> callListener = new StatusListener<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            Log.e(TAG, "onSuccess: here");
            context.hangUpCurrentSession();
        }
    };
    private CallActivity context;
    private PhoneStatReceiver phoneStatReceiver;

    public NetworkCallListener(CallActivity context) {
        this.context = context;
        phoneStatReceiver = new PhoneStatReceiver(callListener);
    }
}
