package com.tallevo.Messages.Channels.chatList;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.db_QMUser.QMUser;

import java.util.concurrent.Executors;

class SendInternalChatNotification$1$1 extends StatusListener<QBUser> {

       final SendInternalChatNotification$1 runnable;
       final QBChatMessage qbChatMessage; 
       final Integer senderId; 
       final String dialogId; 

       SendInternalChatNotification$1$1(SendInternalChatNotification$1 runnable, QBChatMessage qbChatMessage, Integer senderId, String dialogId) {
        super();
        this.runnable = runnable;
        this.qbChatMessage = qbChatMessage;
        this.senderId = senderId;
        this.dialogId = dialogId;

       }

       @Override
       public void onSuccess(QBUser user) {
        Executors.newSingleThreadExecutor().execute(() -> { 
            runnable.notification.qmUserDao.save(QMUser.convert(user));
        });
        runnable.sendNotification(user.getLogin(), qbChatMessage, senderId, dialogId);
    }
}
