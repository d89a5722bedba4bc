package com.tallevo.camerapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallevo.R;
import com.wonderkiln.camerakit.CameraView;

/**
 * The buttons under the camera: the gallery, the shutter, and (when the opener allows videos) the switch
 * between photo and video. A photo or a recorded video goes to PreviewActivity through ResultHolder; a pick
 * from the gallery comes back to CameraMainActivity under request code 1005.
 */
public class CameraControls extends LinearLayout {

    private static final int REQUEST_PICK_MEDIA = 1005;

    private ImageView ivCapture;
    private ImageView ivMediaSwitcher;
    private boolean videoMode;
    private boolean recording;

    public CameraControls(Context context) {
        this(context, null);
    }

    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.camera_controls, this, true);
        ivCapture = findViewById(R.id.ivCapture);
        ivCapture.setOnClickListener(v -> capture());
        findViewById(R.id.ivGallery).setOnClickListener(v -> pickFromGallery());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivMediaSwitcher = findViewById(R.id.ivMediaSwitcher);
        ivMediaSwitcher.setImageResource(R.drawable.ic_video_capture);
        ivMediaSwitcher.setOnClickListener(v -> {
            if (recording) return;
            videoMode = !videoMode;
            ivMediaSwitcher.setActivated(videoMode);
            ivCapture.setImageResource(videoMode ? R.drawable.ic_video_capture : R.drawable.ic_white_circle);
        });
    }

    private CameraView getCamera() {
        return ((View) getParent()).findViewById(R.id.camera);
    }

    private void capture() {
        CameraView camera = getCamera();
        if (videoMode) {
            if (recording) {
                camera.stopVideo();
                return;
            }
            recording = true;
            ivCapture.setActivated(true);
            camera.captureVideo(video -> post(() -> {
                recording = false;
                ivCapture.setActivated(false);
                ResultHolder.dispose();
                ResultHolder.setVideo(video.getVideoFile());
                showPreview();
            }));
        } else {
            long captureStart = System.currentTimeMillis();
            camera.captureImage(image -> post(() -> {
                ResultHolder.dispose();
                ResultHolder.setImage(image.getJpeg());
                ResultHolder.setTimeToCallback(System.currentTimeMillis() - captureStart);
                showPreview();
            }));
        }
    }

    private void showPreview() {
        getContext().startActivity(new Intent(getContext(), PreviewActivity.class));
    }

    private void pickFromGallery() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        if (ivMediaSwitcher.getVisibility() == VISIBLE) {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        ((Activity) getContext()).startActivityForResult(pick, REQUEST_PICK_MEDIA);
    }
}
