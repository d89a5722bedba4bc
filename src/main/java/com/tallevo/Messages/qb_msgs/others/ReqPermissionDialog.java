package com.tallevo.Messages.qb_msgs.others;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.tallevo.R;

// Explains why a permission is needed; OK and Cancel go back to the screen through the listener
public class ReqPermissionDialog extends AlertDialog {

    public interface Listener {
        void onPositive();

        void onNegative();
    }

    public ReqPermissionDialog(Activity activity, int title, int message, Listener listener) {
        super(activity, R.style.SetFontForDialog);
        setTitle(title);
        setMessage(activity.getString(message));
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (dialog, which) -> listener.onPositive());
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (dialog, which) -> listener.onNegative());
    }
}
