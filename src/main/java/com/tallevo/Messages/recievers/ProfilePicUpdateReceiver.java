package com.tallevo.Messages.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// a profile picture changed
public class ProfilePicUpdateReceiver extends BroadcastReceiver {
    private final OnProfilePicUpdateListener listener;

    public ProfilePicUpdateReceiver(OnProfilePicUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onProfilePicUpdate();
    }

    public interface OnProfilePicUpdateListener {
        void onProfilePicUpdate();
    }
}
