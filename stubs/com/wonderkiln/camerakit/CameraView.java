// Stand-in for CameraKit: the camera preview is a device, so a plain view that keeps its settings and whether it
// is started; it shows no preview; a photo is the blank frame of the view's size, a video an empty file in the cache.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CameraView extends FrameLayout {

    private int method;
    private int jpegQuality = 100;
    private boolean cropOutput;
    private boolean started;
    private File recording;
    private CameraKitEventCallback<CameraKitVideo> videoCallback;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public void setCropOutput(boolean cropOutput) {
        this.cropOutput = cropOutput;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    // the frame the (blank) preview shows, at the view's size (640 x 480 before layout), as JPEG at the set quality
    public void captureImage(CameraKitEventCallback<CameraKitImage> callback) {
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, jpegQuality, jpeg);
        CameraKitImage image = new CameraKitImage(jpeg.toByteArray());
        post(() -> callback.callback(image));
    }

    // records into a new file in the cache until stopVideo()
    public void captureVideo(CameraKitEventCallback<CameraKitVideo> callback) {
        try {
            recording = File.createTempFile("VID_", ".mp4", getContext().getCacheDir());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        videoCallback = callback;
    }

    public void stopVideo() {
        if (recording == null) return;
        CameraKitVideo video = new CameraKitVideo(recording);
        CameraKitEventCallback<CameraKitVideo> callback = videoCallback;
        recording = null;
        videoCallback = null;
        post(() -> callback.callback(video));
    }
}
