/*
 * Starts crash reporting and Firebase, then after a short delay routes the user onward and closes
 * itself. It goes to the language chooser when SharedPrefsHelper holds no user, and to the
 * dashboard when one is stored.
 */
package com.tallevo.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tallevo.ChooseLanguage.ChooseLanguageActivity;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.quickBlox.SharedPrefsHelper;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Delay in milliseconds before routing, handed to postDelayed.
     */
    private final int SPLASH_DISPLAY_LENGTH = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");
        // Crash reporting is registered before Firebase is initialized, so failures during the
        // rest of startup are captured.
        Fabric.with(this, new Crashlytics());
        FirebaseApp.initializeApp(this);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Currently just forwards to processToNext, so routing always follows.
        checkNewVersion();
    }

    private void checkNewVersion() {
        processToNext();
    }

    private void processToNext() {
        // Clears any loading dialog still showing before leaving this screen.
        LoadingBar.dismissDialog();

        // The Handler is created on the main thread, so the routing runnable runs there 100 ms
        // later.
        new Handler().postDelayed(() -> {

            // With no stored user the app treats this as a first launch and shows language
            // selection.
            if (SharedPrefsHelper.getInstance().getQbUser() == null) {
                Intent i = new Intent(SplashActivity.this, ChooseLanguageActivity.class);
                startActivity(i);
                finish();
            } else if (SharedPrefsHelper.getInstance().getQbUser() != null) {
                Bundle params = new Bundle();
                params.putInt(FirebaseAnalytics.Param.ITEM_ID, SharedPrefsHelper.getInstance().getQBUserId());
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, SharedPrefsHelper.getInstance().getQbUser().getFullName());
                params.putString(FirebaseAnalytics.Param.ITEM_BRAND, SharedPrefsHelper.getInstance().getNumber());
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            finish();
        }, SPLASH_DISPLAY_LENGTH);
    }

}
