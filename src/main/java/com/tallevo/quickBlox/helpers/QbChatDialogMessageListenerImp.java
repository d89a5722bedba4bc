package com.tallevo.quickBlox.helpers;

import android.util.Log;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;

// a dialog message listener whose subclasses override only what they handle
public class QbChatDialogMessageListenerImp implements QBChatDialogMessageListener {
    private static final String TAG = "QbChatDialogMessageListenerImp";

    @Override
    public void processMessage(String dialogId, QBChatMessage message, Integer senderId) {
    }

    @Override
    public void processError(String dialogId, QBChatException e, QBChatMessage message, Integer senderId) {
        Log.e(TAG, "processError: dialog " + dialogId + " -> " + e.getMessage());
    }
}
