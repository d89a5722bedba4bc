/*
 * Click listener that resumes the activity's story progress view and then dismisses the dialog it
 * was given, holding both references so the click can reach them.
 */
package com.tallevo.Messages.Channels.StoriesData;

import android.app.Dialog;
import android.view.View;

class ResumeDialogListener implements View.OnClickListener {
    final StoriesDataActivity storiesDataActivity;
    final Dialog dialog;
    ResumeDialogListener(StoriesDataActivity storiesDataActivity, Dialog dialog) {
        this.storiesDataActivity =storiesDataActivity;
        this.dialog =dialog;
    }
    @Override
    public void onClick(View v) {
        storiesDataActivity.storiesProgressView.resume();
        dialog.dismiss();
    }
}
