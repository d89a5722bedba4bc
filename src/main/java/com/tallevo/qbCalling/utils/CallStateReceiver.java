/*
 * Broadcast receiver that ends the current call session on the given CallActivity whenever a
 * broadcast it is registered for arrives.
 */
package com.tallevo.qbCalling.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallevo.qbCalling.activities.CallActivity;

public class CallStateReceiver extends BroadcastReceiver {
    private CallActivity callActivity;

    public CallStateReceiver(CallActivity callActivity) {
        this.callActivity = callActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action and extras are ignored, so the filter used at registration alone decides
        // which broadcasts end the call.
        callActivity.hangUpCurrentSession();
    }
}
