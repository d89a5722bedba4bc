package com.tallevo.Messages.Channels.chatList;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.TallevoApp;
import com.tallevo.pushNotifications.ChatNotificationHelper;

class SendInternalChatNotification$1$2 extends StatusListener<String> {

    final SendInternalChatNotification$1 runnable;
    final QBChatMessage qbChatMessage;
    final Integer senderId;
    final String dialogId;

    SendInternalChatNotification$1$2(SendInternalChatNotification$1 runnable, QBChatMessage qbChatMessage, Integer senderId, String dialogId) {
        super();
        this.runnable = runnable;
        this.qbChatMessage = qbChatMessage;
        this.senderId = senderId;
        this.dialogId = dialogId;

    }

    @Override
    public void onSuccess(String username) {
        new ChatNotificationHelper(TallevoApp.get()).sendChatNotification(qbChatMessage.getBody(),
                senderId,
                dialogId,
                username);
    }
}
