package com.tallevo.helpers.custom;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tallevo.R;

// A message with an OK button; an empty title shows none
public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context, String title, String message) {
        super(context, R.style.SetFontForDialog);
        if (!TextUtils.isEmpty(title)) setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (dialog, which) -> dismiss());
    }
}
