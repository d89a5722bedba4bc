/*
 * Posts a chat notification for an incoming message once the sender's phone number is known. run
 * first reads the number from the fragment's local user store. If one is found, it goes straight
 * to sendNotification. Otherwise it asks ChatHelper for the user on the UI thread, saves the
 * converted user locally and notifies using the user's login. sendNotification hands the number to
 * Username.setUsername and, on its success callback, sends the body, sender id, dialog id and
 * resolved name through a ChatNotificationHelper built from the fragment's context.
 */
package com.tallevo.Messages.Channels.chatList;

import android.text.TextUtils;
import android.util.Log;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.Username;
import com.tallevo.pushNotifications.ChatNotificationHelper;
import com.tallevo.quickBlox.ChatHelper;

import java.util.concurrent.Executors;

/**
 * Sends a chat notification for an incoming message, resolving the sender's phone number first.
 */
class IncomingMessageNotifier implements Runnable {
    private final Integer senderId;
    private final QBChatMessage qbChatMessage;
    private final String dialogId;
    private final ChatsListFragment fragment;

    IncomingMessageNotifier(ChatsListFragment fragment, Integer senderId,
                               QBChatMessage qbChatMessage, String dialogId) {
        this.fragment = fragment;
        this.senderId = senderId;
        this.qbChatMessage = qbChatMessage;
        this.dialogId = dialogId;
    }

    @Override
    public void run() {
        // A null or empty result sends control to the remote lookup, so a sender missing from the
        // local store is fetched on each message until the save completes.
        String phoneNumber = fragment.qmUserDao.findPhoneNumberById(senderId);

        if (!TextUtils.isEmpty(phoneNumber)) {
            Log.e("ChatsListFragment", "SendInternalChatNotification-> run: " + phoneNumber);
            sendNotification(phoneNumber, qbChatMessage, senderId, dialogId);

        } else {
            // Unknown sender: fetch the user, cache it locally, then notify
            fragment.getActivity().runOnUiThread(() -> ChatHelper.getInstance().getUserById(senderId, new StatusListener<QBUser>() {
                @Override
                public void onSuccess(QBUser qbUser) {
                    // The save runs on a new single-thread executor, and the notification below is
                    // sent without waiting for it to finish.
                    Executors.newSingleThreadExecutor().execute(() -> fragment.qmUserDao.save(
                            QMUser.convert(qbUser)));
                    // The login is passed where the phone number goes in the cached path.
                    sendNotification(qbUser.getLogin(), qbChatMessage, senderId, dialogId);
                }
            }));
        }


    }

    final void sendNotification(String phoneNumber, QBChatMessage message, Integer senderId, String dialogId) {

        Username.setUsername(phoneNumber, new StatusListener<String>() {
            @Override
            public void onSuccess(String myObject) {
                ChatNotificationHelper chatNotificationHelper = new ChatNotificationHelper(fragment.getContext());

                chatNotificationHelper.sendChatNotification(
                        message.getBody(),
                        senderId,
                        dialogId,
                        myObject);
            }
        });

    }
}
