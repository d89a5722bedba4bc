package com.tallevo.Messages.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tallevo.Utility.AppUtils;

// the phone's connectivity changed: tells the listener whether it is connected now
public class ChatNetworkReciever extends BroadcastReceiver {
    private final Listener listener;

    public ChatNetworkReciever(Listener listener) {
        this.listener = listener;
    }

    public void register(Context context, IntentFilter filter) {
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onConnectionChange(AppUtils.isNetworkConnected(context));
    }

    public interface Listener {
        void onConnectionChange(boolean isConnected);
    }
}
