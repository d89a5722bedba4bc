package com.tallevo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a photo with a crop window over it (the whole photo, or the largest centred window of the aspect ratio
 * when that is fixed); dragging moves the window. The photo is loaded and cropped off the main thread, and the
 * crop is handed to the OnCropImageCompleteListener on the main thread.
 */
public class CropImageView extends ImageView {

    private static final String TAG = "CropImageView";
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isSuccessful() {
            return bitmap != null;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    // the crop window, in the bitmap's pixels
    private RectF cropWindow;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;
    private float lastTouchX, lastTouchY;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageUriAsync(Uri uri) {
        worker.execute(() -> {
            Bitmap loaded = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(TAG, "setImageUriAsync: " + uri, e);
            }
            Bitmap result = loaded;
            mainThread.post(() -> {
                if (result != null) setImageBitmap(result);
            });
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetCropWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) return;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropWindow();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropWindow();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public void getCroppedImageAsync() {
        Bitmap source = bitmap;
        RectF window = cropWindow == null ? null : new RectF(cropWindow);
        worker.execute(() -> {
            Bitmap cropped = null;
            if (source != null && window != null) {
                int left = Math.max(0, Math.round(window.left));
                int top = Math.max(0, Math.round(window.top));
                int width = Math.min(source.getWidth() - left, Math.round(window.width()));
                int height = Math.min(source.getHeight() - top, Math.round(window.height()));
                try {
                    cropped = Bitmap.createBitmap(source, left, top, width, height);
                } catch (RuntimeException e) {
                    Log.e(TAG, "getCroppedImageAsync", e);
                }
            }
            CropResult result = new CropResult(cropped);
            mainThread.post(() -> {
                if (onCropImageCompleteListener != null)
                    onCropImageCompleteListener.onCropImageComplete(this, result);
            });
        });
    }

    private void resetCropWindow() {
        if (bitmap == null) {
            cropWindow = null;
        } else if (fixAspectRatio) {
            float width = Math.min(bitmap.getWidth(), (float) bitmap.getHeight() * aspectRatioX / aspectRatioY);
            float height = width * aspectRatioY / aspectRatioX;
            float left = (bitmap.getWidth() - width) / 2f;
            float top = (bitmap.getHeight() - height) / 2f;
            cropWindow = new RectF(left, top, left + width, top + height);
        } else {
            cropWindow = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    // from the bitmap's pixels to the view: the drawable's scale to its bitmap, then the image matrix and padding
    private Matrix bitmapToView() {
        Drawable drawable = getDrawable();
        Matrix matrix = new Matrix();
        matrix.setScale((float) drawable.getIntrinsicWidth() / bitmap.getWidth(),
                (float) drawable.getIntrinsicHeight() / bitmap.getHeight());
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropWindow == null || getDrawable() == null) return;
        RectF window = new RectF(cropWindow);
        bitmapToView().mapRect(window);
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropWindow == null || getDrawable() == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] move = {event.getX() - lastTouchX, event.getY() - lastTouchY};
                Matrix viewToBitmap = new Matrix();
                bitmapToView().invert(viewToBitmap);
                viewToBitmap.mapVectors(move);
                float dx = Math.max(-cropWindow.left, Math.min(bitmap.getWidth() - cropWindow.right, move[0]));
                float dy = Math.max(-cropWindow.top, Math.min(bitmap.getHeight() - cropWindow.bottom, move[1]));
                cropWindow.offset(dx, dy);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
