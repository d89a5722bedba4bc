package com.tallevo.Explore.NewsFeeds.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

// the news feed changed (a post added, removed or voted on): the listener reloads it
public class NewsFeedRefresh extends BroadcastReceiver {
    private final StatusListener<Void> listener;

    public NewsFeedRefresh(StatusListener<Void> listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onSuccess(null);
    }
}
