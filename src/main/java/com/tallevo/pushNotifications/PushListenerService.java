package com.tallevo.pushNotifications;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.chatService.ChatNotificationService;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.HashMap;

// the app's pushes: a chat message's (PushNotificationSender) is saved by ChatNotificationService and shown by the
// dashboard ("new-push-event"); a like's or comment's (CommonPushNotifications.php) counts on the news feed's badges
public class PushListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HashMap<String, String> data = new HashMap<>(remoteMessage.getData());
        if (!"push_type_chat".equals(data.get("type"))) {
            SharedPrefsHelper.getInstance().save("newsfeed_notification_count",
                    SharedPrefsHelper.getInstance().get("newsfeed_notification_count", 0) + 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("newsfeed_notification_count"));
            return;
        }
        startService(new Intent(this, ChatNotificationService.class).putExtra("data", data));
        QMUser sender = TallevoDatabase.getInstance(this).qmUserDao().findUserByNumber(data.get("FromNumber"));
        if (sender != null) {
            sendPushEvent(sender, data);
            return;
        }
        QBUsers.getUserByLogin(data.get("FromNumber")).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                sendPushEvent(QMUser.convert(user), data);
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
    }

    private void sendPushEvent(QMUser sender, HashMap<String, String> data) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("new-push-event")
                .putExtra("user", sender)
                .putExtra("chat_message", data.get("message"))
                .putExtra("dialog_id", data.get("dialog_id")));
    }
}
