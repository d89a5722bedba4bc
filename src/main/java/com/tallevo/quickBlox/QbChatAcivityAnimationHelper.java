package com.tallevo.quickBlox;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

// slides the chat screen's bottom panels (attachments, stickers, compose bar) in and out; the visibility changes
// at once, so that the callers' visibility checks hold while the slide runs
public class QbChatAcivityAnimationHelper {
    private static final long DURATION = 250;

    private static QbChatAcivityAnimationHelper instance;

    private QbChatAcivityAnimationHelper() {
    }

    public static synchronized QbChatAcivityAnimationHelper getInstance() {
        if (instance == null) {
            instance = new QbChatAcivityAnimationHelper();
        }
        return instance;
    }

    // slides the view down out of sight
    public void slideToBottom(View view) {
        slide(view, 0f, 1f);
        view.setVisibility(View.GONE);
    }

    // slides the view up out of sight
    public void slideToTop(View view) {
        slide(view, 0f, -1f);
        view.setVisibility(View.GONE);
    }

    // shows the view, sliding it up from below its place
    public void slideUpFromBottom(View view) {
        view.setVisibility(View.VISIBLE);
        slide(view, 1f, 0f);
    }

    private void slide(View view, float fromYDelta, float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
