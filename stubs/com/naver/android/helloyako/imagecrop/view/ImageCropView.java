// Stand-in for naver ImageCropView: an ImageView that loads a photo file, covers a centred crop window of the set
// aspect ratio with it (pinch to zoom in), and returns the part of the photo inside that window.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageCropView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private Matrix drawMatrix;
    private ScaleGestureDetector scaleDetector;
    private int aspectRatioWidth = 1;
    private int aspectRatioHeight = 1;
    private float userScale = 1f;
    private boolean changingScale;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                changingScale = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                userScale = Math.max(1f, Math.min(MAX_SCALE, userScale * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                changingScale = false;
            }
        });
    }

    public void setImageFilePath(String imageFilePath) {
        userScale = 1f;
        setImageBitmap(BitmapFactory.decodeFile(imageFilePath));
    }

    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        if (aspectRatioWidth <= 0 || aspectRatioHeight <= 0) {
            return;
        }
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
        updateMatrix();
    }

    public boolean isChangingScale() {
        return changingScale;
    }

    public Bitmap getCroppedImage() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            throw new IllegalStateException("No image to crop");
        }
        RectF window = getCropWindow();
        Matrix inverse = new Matrix();
        if (window.isEmpty() || !drawMatrix.invert(inverse)) {
            return bitmap;
        }
        inverse.mapRect(window);
        Drawable drawable = getDrawable();
        float toBitmapX = (float) bitmap.getWidth() / drawable.getIntrinsicWidth();
        float toBitmapY = (float) bitmap.getHeight() / drawable.getIntrinsicHeight();
        window.set(window.left * toBitmapX, window.top * toBitmapY, window.right * toBitmapX, window.bottom * toBitmapY);
        int left = Math.max(0, Math.round(window.left));
        int top = Math.max(0, Math.round(window.top));
        int right = Math.min(bitmap.getWidth(), Math.round(window.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(window.bottom));
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    // The largest rectangle of the aspect ratio, centred in the view.
    private RectF getCropWindow() {
        float width = getWidth();
        float height = getHeight();
        float windowWidth = Math.min(width, height * aspectRatioWidth / aspectRatioHeight);
        float windowHeight = windowWidth * aspectRatioHeight / aspectRatioWidth;
        float left = (width - windowWidth) / 2f;
        float top = (height - windowHeight) / 2f;
        return new RectF(left, top, left + windowWidth, top + windowHeight);
    }

    // Scales the image to cover the crop window (times the pinch zoom) and centres it in the view.
    private void updateMatrix() {
        if (drawMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        drawMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            RectF window = getCropWindow();
            float scale = Math.max(window.width() / drawable.getIntrinsicWidth(),
                    window.height() / drawable.getIntrinsicHeight()) * userScale;
            drawMatrix.setScale(scale, scale);
            drawMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(drawMatrix);
    }
}
