package com.tallevo.Messages.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

import org.json.JSONException;
import org.json.JSONObject;

// a chat request was answered: hands the broadcast's extras (qb_dialog_id, ...) to the listener as JSON
public class NewChatRequestReceiver extends BroadcastReceiver {
    private final StatusListener<JSONObject> listener;

    public NewChatRequestReceiver(StatusListener<JSONObject> listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject request = new JSONObject();
        Bundle extras = intent.getExtras();
        try {
            if (extras != null) {
                for (String key : extras.keySet()) {
                    request.put(key, JSONObject.wrap(extras.get(key)));
                }
            }
            listener.onSuccess(request);
        } catch (JSONException e) {
            listener.onError(e.getMessage());
        }
    }
}
