package com.tallevo.Messages.Channels.chatList;

import android.text.TextUtils;
import android.util.Log;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.helpers.Username;
import com.tallevo.quickBlox.ChatHelper;

class SendInternalChatNotification$1 implements Runnable {

    final SendInternalChatNotification notification;
    final Integer senderId;
    final QBChatMessage qbChatMessage;
    final String dialogId;

    SendInternalChatNotification$1(SendInternalChatNotification sendInternalChatNotification, Integer senderId, QBChatMessage qbChatMessage, String dialogId) {
        super();
        this.notification = sendInternalChatNotification;
        this.senderId = senderId;
        this.qbChatMessage = qbChatMessage;
        this.dialogId = dialogId;

    }

    @Override
    public void run() {
        String phone = notification.qmUserDao.findPhoneNumberById(senderId);
        if (!TextUtils.isEmpty(phone)) {
            Log.e("SendInternalChatNotific", "SendInternalChatNotification-> run: " + phone);
            sendNotification(phone, qbChatMessage, senderId, dialogId);
        } else
            notification.handler.post(() -> ChatHelper.getInstance().getUserById(senderId, new SendInternalChatNotification$1$1(this, qbChatMessage, senderId, dialogId)));
    }


    final void sendNotification(String phone, QBChatMessage qbChatMessage, Integer senderId, String dialogId) {
        Username.setUsername(phone, new SendInternalChatNotification$1$2(this, qbChatMessage, senderId, dialogId));
    }


}
