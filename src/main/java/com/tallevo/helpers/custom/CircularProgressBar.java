package com.tallevo.helpers.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

// A ring that fills with the progress of an upload or download; in indeterminate mode a part of it turns
public class CircularProgressBar extends View {

    private static final float INDETERMINATE_SWEEP = 90f;
    private float progress = 0f;
    private float progressMax = 100f;
    private float startAngle = -90f;
    private boolean indeterminateMode = false;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator progressAnimator;
    private ValueAnimator indeterminateAnimator;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.parseColor("#4DFFFFFF"));
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(Color.parseColor("#43B3FD"));
    }

    public void setProgress(float progress) {
        this.progress = Math.min(progress, progressMax);
        invalidate();
    }

    public void setProgressMax(float progressMax) {
        this.progressMax = progressMax > 0 ? progressMax : 100f;
        invalidate();
    }

    public void setProgressWithAnimation(float progress, int duration) {
        if (progressAnimator != null) progressAnimator.cancel();
        progressAnimator = ValueAnimator.ofFloat(this.progress, progress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        progressAnimator.start();
    }

    public void enableIndeterminateMode(boolean enable) {
        indeterminateMode = enable;
        if (indeterminateAnimator != null) {
            indeterminateAnimator.cancel();
            indeterminateAnimator = null;
        }
        startAngle = -90f;
        if (enable) {
            indeterminateAnimator = ValueAnimator.ofFloat(-90f, 270f);
            indeterminateAnimator.setDuration(1000);
            indeterminateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            indeterminateAnimator.setInterpolator(new LinearInterpolator());
            indeterminateAnimator.addUpdateListener(animation -> {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            indeterminateAnimator.start();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (progressAnimator != null) progressAnimator.cancel();
        if (indeterminateAnimator != null) indeterminateAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = foregroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(oval, backgroundPaint);
        float sweep = indeterminateMode ? INDETERMINATE_SWEEP : 360f * progress / progressMax;
        canvas.drawArc(oval, startAngle, sweep, false, foregroundPaint);
    }
}
