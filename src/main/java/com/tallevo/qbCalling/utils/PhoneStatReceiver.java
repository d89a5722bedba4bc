/*
 * Watches the device's own phone calls. When an outgoing call starts or a call goes off-hook, it
 * sends a local broadcast with a fixed disconnect action so in-app receivers can react. The two
 * static fields keep the ringing state and number between onReceive calls, even when separate
 * instances handle them.
 */
package com.tallevo.qbCalling.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

public class PhoneStatReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStatReceiver";
    /**
     * Set on RINGING and cleared on an outgoing call, so the OFFHOOK and IDLE branches can tell an
     * incoming call apart in their logs.
     */
    private static boolean incomingFlag;
    private static String incoming_number;
    private StatusListener<Context> callListener;

    public PhoneStatReceiver(StatusListener<Void> callListener) {

    }

    public PhoneStatReceiver() {
    }

    /**
     * Creates the listener lazily on first use and reuses it afterwards. Its callback sends the
     * disconnect intent through LocalBroadcastManager, which only reaches receivers registered
     * inside this app's process.
     */
    public StatusListener<Context> getCallListener() {
        if (callListener == null)
            callListener = new StatusListener<Context>() {
                @Override
                public void onSuccess(Context context) {
                    Intent intent= new Intent("com.tallevo.disconnect.running.call");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            };
        return callListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: "+"calling");
        //If, OUTGOING CALL
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            incomingFlag = false;
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.e(TAG, "call OUT:" + phoneNumber);
            getCallListener().onSuccess(context);

        } else {//If, INCOMING CALL
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The current call state, not the intent, picks the branch. For example, an answered
            // incoming call arrives as RINGING and then OFFHOOK, and the OFFHOOK step triggers the
            // disconnect.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    incomingFlag = true;
                    // The extra key matches the value of TelephonyManager.EXTRA_INCOMING_NUMBER.
                    incoming_number = intent.getStringExtra("incoming_number");
                    Log.e(TAG, "RINGING :" + incoming_number);

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (incomingFlag) {
                        Log.e(TAG, "incoming ACCEPT :" + incoming_number);
                    }
                    getCallListener().onSuccess(context);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (incomingFlag) {
                        Log.e(TAG, "incoming IDLE");
                    }
                    break;
            }
        }
    }
}
