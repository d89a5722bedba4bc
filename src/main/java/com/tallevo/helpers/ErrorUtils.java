package com.tallevo.helpers;

import android.util.Log;

public class ErrorUtils {
    private static final String TAG = "ErrorUtils";

    public static void logError(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
