// Stand-in for Firebase Cloud Messaging on the device: FCM starts the app's messaging service (the one its manifest
// declares for com.google.firebase.MESSAGING_EVENT) with a push's data, and the service hears it in onMessageReceived,
// off the main thread. deliver() is FCM's side: the push servers' stand-ins hand it a push for the user signed in here.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static void deliver(Map<String, String> data) {
        Application device = ActivityThread.currentApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(device.getPackageName());
        ResolveInfo service = device.getPackageManager().resolveService(intent, 0);
        intent.setClassName(device, service.serviceInfo.name).putExtra("data", new HashMap<>(data));
        new Handler(Looper.getMainLooper()).post(() -> device.startService(intent));
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteMessage message = new RemoteMessage((Map<String, String>) intent.getSerializableExtra("data"));
        new Thread(() -> {
            onMessageReceived(message);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
