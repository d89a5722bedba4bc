package com.tallevo.pushNotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Test
    public void anUploadIsNotifiedOnTheAppsChannelUntilCleared() {
        NotificationManagerHelper.uploadingNotification(app, "Story", "A file uploading is in progress.");

        assertEquals(1, notifications.size());
        Notification uploading = notifications.getAllNotifications().get(0);
        assertEquals("Story", uploading.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A file uploading is in progress.", uploading.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(manager.getNotificationChannel(uploading.getChannelId()));

        NotificationManagerHelper.uploadingNotification(app, "Story", "A story uploaded successfully.");
        NotificationManagerHelper.noInternetConnection(app, "Error", "Message failed to send. Check your connection.");
        assertEquals(2, notifications.size());

        NotificationManagerHelper.clearUploadingNotification(app);
        assertEquals(1, notifications.size());
        assertEquals("Error", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
