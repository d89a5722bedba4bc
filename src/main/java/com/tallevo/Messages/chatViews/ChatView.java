/*
 * LinearLayout that never measures narrower than its parent's current width.
 */
package com.tallevo.Messages.chatViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ChatView  extends LinearLayout {
    public ChatView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the larger of the offered size and the parent's width while keeping the original
        // mode; an offered 300 px under a 1080 px parent is measured at 1080 px.
        int width = Math.max(View.MeasureSpec.getSize(widthMeasureSpec), ((View) getParent()).getWidth());
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(widthMeasureSpec));

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
