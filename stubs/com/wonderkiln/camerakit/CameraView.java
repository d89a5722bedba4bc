// Stand-in for CameraKit: the camera preview is a device, so a plain view that keeps its settings and whether it
// is started; it shows no preview.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    private int method;
    private int jpegQuality = 100;
    private boolean cropOutput;
    private boolean started;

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
}
