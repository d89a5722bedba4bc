/*
 * Raises a local chat notification for an incoming message, after first resolving a display name
 * for the sender. withSenderId ignores messages for the dialog saved under "current_dialog_id". It
 * reads the sender's phone from the local DAO on a background thread, and if none is found it
 * fetches the user from the server on the main thread and caches it. withSenderNumber handles
 * messages identified only by a sender string. Both paths end in a sendNotification overload,
 * which gets a name through Username.setUsername and hands it to ChatNotificationHelper.
 */
package com.tallevo.Messages.Channels.chatList;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.TallevoApp;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.db_QMUser.QMUserDao;
import com.tallevo.helpers.Username;
import com.tallevo.pushNotifications.ChatNotificationHelper;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.concurrent.Executors;

public class SendInternalChatNotification {

    private static SendInternalChatNotification instance;
    private static final String TAG = "SendInternalChatNotific";
    /**
     * Fixed sender id that withSenderNumber passes along, since that path has no QuickBlox sender
     * id of its own.
     */
    private Integer USER_ID = 145214;
    /**
     * The DAO is obtained once, when the singleton is built, and its queries in withSenderId run
     * on executor threads.
     */
    QMUserDao qmUserDao = TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao();
    /**
     * Handler on the main looper, used to post the server user lookup back to the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private SendInternalChatNotification() {
    }

    /**
     * Creates the shared instance lazily on the first call, and every later call returns that same
     * object.
     */
    public static SendInternalChatNotification getInstance() {
        if (instance == null) {
            instance = new SendInternalChatNotification();
        }
        return instance;
    }

    /**
     * if the message doesn't belong to the currently open dialog,
     * look up the sender's phone number locally (falling back to the server)
     * and send a notification
     */

    public void withSenderId(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
        // Id of the dialog the app has stored as currently open; a message for that dialog gets no
        // notification.
        String currentChat = SharedPrefsHelper.getInstance().get("current_dialog_id");
        if (!currentChat.equals(dialogId))
            Executors.newSingleThreadExecutor().execute(() -> {
                String phone = qmUserDao.findPhoneNumberById(senderId);
                if (!TextUtils.isEmpty(phone)) {
                    Log.e("SendInternalChatNotific", "SendInternalChatNotification-> run: " + phone);
                    sendNotification(phone, qbChatMessage, senderId, dialogId);
                } else
                    handler.post(() -> ChatHelper.getInstance().getUserById(senderId, new StatusListener<QBUser>() {
                        @Override
                        public void onSuccess(QBUser user) {
                            Executors.newSingleThreadExecutor().execute(() -> {
                                // Saving the fetched user locally lets the next message from this
                                // sender skip the server call; the user's login then serves as the
                                // phone.
                                qmUserDao.save(QMUser.convert(user));
                            });
                            sendNotification(user.getLogin(), qbChatMessage, senderId, dialogId);
                        }
                    }));
            });
    }

    /**
     * Looks up a display name for the phone asynchronously, and builds the notification from the
     * message body only once the listener receives the name.
     */
    private void sendNotification(String phone, QBChatMessage qbChatMessage, Integer senderId, String dialogId) {
        Username.setUsername(phone, new StatusListener<String>() {
            @Override
            public void onSuccess(String username) {
                new ChatNotificationHelper(TallevoApp.get()).sendChatNotification(qbChatMessage.getBody(),
                        senderId,
                        dialogId,
                        username);
            }
        });
    }

    /**
     * Empty senders are dropped. A sender with any non-digit character is shown as is, for example
     * "Alice". An all-digit sender such as "5551234" first goes through the name lookup.
     */
    public void withSenderNumber(String roomName, String body, String sender_p) {
        if (TextUtils.isEmpty(sender_p)) {
            return;
        }
        try {
            if (!TextUtils.isDigitsOnly(sender_p)) {
                new ChatNotificationHelper(TallevoApp.get()).sendChatNotification(body,
                        USER_ID,
                        roomName,
                        sender_p);

            } else if (TextUtils.isDigitsOnly(sender_p)) {
                sendNotification(sender_p, body, USER_ID, roomName);
            }
        } catch (Exception e) {
            Log.e(TAG, "withSenderNumber: E-> " + e.getMessage());

        }


    }

    /**
     * Same flow as the message overload, but it takes the raw body text instead of a
     * QBChatMessage.
     */
    private void sendNotification(String sender_p, String body, Integer senderId, String dialogId) {
        Username.setUsername(sender_p, new StatusListener<String>() {
            @Override
            public void onSuccess(String username) {
                new ChatNotificationHelper(TallevoApp.get()).sendChatNotification(body,
                        senderId,
                        dialogId,
                        username);
            }
        });
    }

}
