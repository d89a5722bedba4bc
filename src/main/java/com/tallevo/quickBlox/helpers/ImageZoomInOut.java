package com.tallevo.quickBlox.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quickblox.chat.model.QBAttachment;
import com.tallevo.helpers.picassso.PicassoUtil;

// zooms a chat image up to the whole screen: the bubble's bitmap at once, then the attachment's full image;
// a tap zooms it back out and hides the layer
public class ImageZoomInOut {
    private static final float START_SCALE = 0.3f;

    private final ImageView expandedImage;
    private final RelativeLayout expandedLayout;
    private final int duration;
    private Animator currentAnimator;

    public ImageZoomInOut(Activity activity, ImageView expandedImage, Bitmap bitmap, int duration,
                          RelativeLayout expandedLayout, QBAttachment attachment) {
        this.expandedImage = expandedImage;
        this.expandedLayout = expandedLayout;
        this.duration = duration;

        expandedImage.setImageBitmap(bitmap);
        if (attachment != null) {
            new PicassoUtil(activity).setImageMsg(attachment, expandedImage);
        }
        expandedLayout.setVisibility(View.VISIBLE);
        animate(START_SCALE, 1f, 0f, 1f, null);

        View.OnClickListener zoomOut = v -> animate(1f, START_SCALE, 1f, 0f, () -> {
            expandedLayout.setVisibility(View.INVISIBLE);
            expandedImage.setScaleX(1f);
            expandedImage.setScaleY(1f);
            expandedImage.setAlpha(1f);
        });
        expandedImage.setOnClickListener(zoomOut);
        expandedLayout.setOnClickListener(zoomOut);
    }

    private void animate(float fromScale, float toScale, float fromAlpha, float toAlpha, Runnable onEnd) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedImage, View.SCALE_X, fromScale, toScale))
                .with(ObjectAnimator.ofFloat(expandedImage, View.SCALE_Y, fromScale, toScale))
                .with(ObjectAnimator.ofFloat(expandedImage, View.ALPHA, fromAlpha, toAlpha));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        set.start();
        currentAnimator = set;
    }
}
