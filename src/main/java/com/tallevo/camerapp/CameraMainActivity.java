/*
 * Full-screen camera screen that sets up a CameraKit CameraView, shows the media switcher only
 * when the caller asked for it, and stores the caller's tag in ResultHolder for the screens that
 * follow. The camera view is started in onResume and stopped in onPause. A result for request 1005
 * is split by file type: a video goes to PreviewActivity through ResultHolder, and any other file
 * goes to ShowPhotoActivity, which replaces this screen. The static activity field lets
 * PreviewActivity close this screen once a video is confirmed.
 */
package com.tallevo.camerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.Login.Customcamera.ShowPhotoActivity;
import com.tallevo.R;
import com.tallevo.helpers.Utils;
import com.tallevo.videoCompressor.FileUtils;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;

public class CameraMainActivity extends AppCompatActivity
{
    private static final String TAG = CameraMainActivity.class.getSimpleName();

    private static final int REQUEST_PREVIEW_CODE = 1001;
    private static final String ENABLE_VIDEO = "enable_video";
    ViewGroup parent;
    CameraView camera;
    /**
     * Set to the most recently created instance in onCreate and never cleared here;
     * PreviewActivity reads it to finish this screen after a video is confirmed.
     */
    public static CameraMainActivity activity;
    private CameraControls vgCameraControls;
    private final int SUCCESS = 1002;

    public static void start(Context context, String intentFrom, boolean enableMediaCapture) {
        Intent starter = new Intent(context, CameraMainActivity.class);
        starter.putExtra("intent_from", intentFrom);
        // The flag is stored as a View visibility constant rather than a boolean, so onCreate can
        // pass it straight to setVisibility.
        starter.putExtra(ENABLE_VIDEO, enableMediaCapture ? View.VISIBLE: View.GONE);
        context.startActivity(starter);
    }

    private int cameraMethod = 0;
    private boolean cropOutput = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_main);

        parent = (ViewGroup) findViewById(R.id.contentFrame);
        camera = (CameraView) findViewById(R.id.camera);
        activity = this;
        vgCameraControls = (CameraControls) findViewById(R.id.vgCameraControls);
        // A missing extra defaults to GONE, so a launch without the flag hides the switcher.
        vgCameraControls.<ImageView>findViewById(R.id.ivMediaSwitcher)
                        .setVisibility(getIntent().getIntExtra(ENABLE_VIDEO, View.GONE));

        camera.setMethod(cameraMethod);
        camera.setJpegQuality(50);
        camera.setCropOutput(cropOutput);

        // The holder is disposed before the caller tag is written, so the reset cannot wipe the
        // new tag.
        ResultHolder.dispose();
        ResultHolder.setIntentFrom(getIntent().getStringExtra("intent_from"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1005) {
            // Returns without doing anything when no URI came back, the URI yields no path, or the
            // file no longer exists.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                String filePath = FileUtils.getFilePathFromURI(this, data.getData());
                if (TextUtils.isEmpty(filePath)) return;
                File file = new File(filePath);
                if (!file.exists()) return;
                if (Utils.isVideoUri(filePath)) {
                    ResultHolder.dispose();
                    ResultHolder.setVideo(file);
                    // Started for a result so that its return, whatever the result code, reaches
                    // the SUCCESS branch below and closes this screen too.
                    startActivityForResult(new Intent(this, PreviewActivity.class), SUCCESS);
                } else {
                    moveToShowPhotoActivity(filePath, "camera");
                }
            }
        } else if (requestCode == SUCCESS) {
            onBackPressed();
        }
    }

    private void moveToShowPhotoActivity(String filePath, String cameraOrGallery) {
        Intent intent = new Intent(CameraMainActivity.this, ShowPhotoActivity.class);
        intent.putExtra("camera_or_gallery",cameraOrGallery);
        intent.putExtra("file_path",filePath);
        intent.putExtra("intent_from",getIntent().getStringExtra("intent_from"));
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        camera.start();
    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause, the reverse of onResume, which starts it
        // after super.onResume.
        camera.stop();
        super.onPause();
    }

    private abstract static class CameraSetting {

        abstract String getTitle();
        abstract String getValue();
        abstract void toggle();
    }
}
