package com.tallevo.Utility;

import android.content.Context;

public class NetworkChange {
    private final Context context;

    public NetworkChange(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return AppUtils.isNetworkConnected(context);
    }
}
