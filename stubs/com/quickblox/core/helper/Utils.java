// Stand-in for the QuickBlox SDK: the device id that keys the uploaded address book, kept in the app's preferences.
package com.quickblox.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Utils {

    public static String generateDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("quickblox_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
