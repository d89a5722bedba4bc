package com.tallevo.helpers;

import android.app.Activity;
import android.app.ProgressDialog;

// the one modal progress dialog the app shows while it waits for a job
public class LoadingBar {

    private static ProgressDialog dialog;

    public static void showLoader(Activity activity, String message) {
        dismissDialog();
        if (activity == null || activity.isFinishing()) return;
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
