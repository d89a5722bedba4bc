/*
 * Shows a dialog with no title bar, built from the call-in-progress layout. It spans the full
 * screen width over a lightly dimmed, blurred background and closes when its OK view is tapped.
 */
package com.tallevo.qbCalling.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tallevo.R;

public class CallInProgressDialog extends Dialog {

    /**
     * Package-private, so only classes in this package can create the dialog.
     */
    CallInProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to be requested before setContentView, because window features cannot be
        // changed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_call_in_progress);

        // A dim amount of 0.2 darkens what lies behind only slightly. The transparent background
        // lets the layout's own shape show in place of the default dialog frame.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.dimAmount = 0.2f;
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        findViewById(R.id.tvOK).setOnClickListener(view -> dismiss());
    }
}
