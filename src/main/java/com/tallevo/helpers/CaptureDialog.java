/*
 * Shows a title-less two-option chooser in a plain Dialog and reports the option picked to a
 * Listener. The dialog dismisses itself before each callback.
 */
package com.tallevo.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tallevo.R;

public class CaptureDialog {

    public static void openCameraChooserDialog(Activity context, final Listener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resizes the calling activity's window, not the dialog's.
        context.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        try {
            // Any exception while setting the transparent background is only printed, and the
            // dialog is still shown.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.layout_camera_chooser);
        dialog.setCancelable(true);


        final LinearLayout cameraPicker = dialog.findViewById(R.id.camera_picker);
        final LinearLayout galleryPicker = dialog.findViewById(R.id.gallery_picker);
        // The camera_picker option reports onImageSelected.
        cameraPicker.setOnClickListener((View view) -> {
            System.out.println("CAMERA >>>>>> ");
            dialog.dismiss();
            if (listener != null) {
                listener.onImageSelected();
            }

        });

        // The gallery_picker option reports onVideoSelected.
        galleryPicker.setOnClickListener(view -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onVideoSelected();
            }
        });

        dialog.show();
    }

    /**
     * The listener may be null; then either pick only closes the dialog.
     */
    public interface Listener {
        void onImageSelected();
        void onVideoSelected();
    }
}
