package com.tallevo.Messages.refreshFCmToken;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tallevo.quickBlox.SharedPrefsHelper;

// keeps the device's push (FCM) token: refreshed at start-up, emptied at logout
public class RefreshToken {
    private static final String FCM_TOKEN = "fcm_token";

    private static RefreshToken instance;

    private RefreshToken() {
    }

    public static synchronized RefreshToken getInstance() {
        if (instance == null) {
            instance = new RefreshToken();
        }
        return instance;
    }

    public void update() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this::updateToken);
    }

    public void updateToken(String token) {
        SharedPrefsHelper.getInstance().save(FCM_TOKEN, token);
    }
}
