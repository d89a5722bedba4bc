package com.tallevo.Messages.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// a dialog was updated: hands the broadcast's QB_CHAT_DIALOG (the dialog's id, or its changes as JSON) to the listener
public class DialogUpdateReceiver extends BroadcastReceiver {
    private final OnDialogUpdatedListener listener;

    public DialogUpdateReceiver(OnDialogUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onGroupDialogUpdate(intent.getStringExtra("QB_CHAT_DIALOG"));
    }

    public interface OnDialogUpdatedListener {
        void onGroupDialogUpdate(String dialogId);
    }
}
