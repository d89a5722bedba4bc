package com.tallevo.pushNotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.tallevo.R;

// the app's notifications, posted through the platform's NotificationManager on the app's one channel
public class NotificationManagerHelper {
    static final String CHANNEL_ID = "tallevo";

    private static final int UPLOADING_NOTIFICATION_ID = 1;
    private static final int NO_INTERNET_NOTIFICATION_ID = 2;
    private static final int NEWS_FEED_NOTIFICATION_ID = 3;

    static NotificationManager getNotificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    private static void notify(Context context, int id, int icon, String title, String text) {
        getNotificationManager(context).notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }

    public static void uploadingNotification(Context context, String title, String text) {
        notify(context, UPLOADING_NOTIFICATION_ID, android.R.drawable.stat_sys_upload, title, text);
    }

    public static void clearUploadingNotification(Context context) {
        getNotificationManager(context).cancel(UPLOADING_NOTIFICATION_ID);
    }

    public static void noInternetConnection(Context context, String title, String text) {
        notify(context, NO_INTERNET_NOTIFICATION_ID, android.R.drawable.stat_notify_error, title, text);
    }

    public static void clearNoInternetNotification(Context context) {
        getNotificationManager(context).cancel(NO_INTERNET_NOTIFICATION_ID);
    }

    // chat notifications are the tagged ones: ChatNotificationHelper tags each with its dialog
    public static void clearChatNotificationEvent(Context context) {
        NotificationManager manager = getNotificationManager(context);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getTag() != null) {
                manager.cancel(notification.getTag(), notification.getId());
            }
        }
    }

    public static void clearNewsFeedNotificationEvent(Context context) {
        getNotificationManager(context).cancel(NEWS_FEED_NOTIFICATION_ID);
    }
}
