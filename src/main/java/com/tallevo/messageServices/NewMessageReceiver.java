package com.tallevo.messageServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

import java.util.HashMap;
import java.util.Map;

// a chat message came in: hands the broadcast's extras (qb_dialog_id, qb_chat_message, qb_sender_id) to the listener
public class NewMessageReceiver extends BroadcastReceiver {
    private final StatusListener<Map<String, Object>> listener;

    public NewMessageReceiver(StatusListener<Map<String, Object>> listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, Object> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
        }
        listener.onSuccess(data);
    }
}
