package com.tallevo.pushNotifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.quickblox.chat.model.QBChatDialog;
import com.tallevo.R;
import com.tallevo.Splash.SplashActivity;
import com.tallevo.Utility.ActivityRouter;
import com.tallevo.quickBlox.helpers.QbDialogHolder;

// a notification of a chat message; tapping it opens the dialog
public class ChatNotificationHelper {
    private final Context context;

    public ChatNotificationHelper(Context context) {
        this.context = context;
    }

    public void sendChatNotification(String message, Integer senderId, String dialogId) {
        sendChatNotification(message, senderId, dialogId, context.getString(R.string.app_name));
    }

    // one notification per sender and dialog, replaced by the sender's next message
    public void sendChatNotification(String message, Integer senderId, String dialogId, String title) {
        PendingIntent openDialog = PendingIntent.getActivity(context, dialogId.hashCode(), getOpenDialogIntent(dialogId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManagerHelper.getNotificationManager(context).notify(dialogId, senderId,
                new NotificationCompat.Builder(context, NotificationManagerHelper.CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(openDialog)
                        .setAutoCancel(true)
                        .build());
    }

    // the chat screens load a dialog from its id when they are opened from a notification
    private Intent getOpenDialogIntent(String dialogId) {
        QBChatDialog dialog = QbDialogHolder.getInstance().getChatDialogById(dialogId);
        if (dialog == null) {
            return new Intent(context, SplashActivity.class);
        }
        Intent intent = new Intent(context, ActivityRouter.getToClass(dialog));
        intent.putExtra("QB_CHAT_DIALOG", dialogId);
        intent.putExtra("intent_from_notification", true);
        return intent;
    }
}
