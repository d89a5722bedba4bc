package com.tallevo.Messages.Channels.StoriesBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

// the stories changed (a story was uploaded): the listener reloads them
public class RefreshStoriesReceiver extends BroadcastReceiver {
    private final StatusListener<Void> listener;

    public RefreshStoriesReceiver(StatusListener<Void> listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onSuccess(null);
    }
}
