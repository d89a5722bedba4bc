/*
 * A LinearLayout that inverts the superclass result for both touch interception and touch
 * handling.
 */
package com.tallevo.Messages.chatViews;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class AudioLayout extends LinearLayout {

    public AudioLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewGroup's default usually returns false, so this usually returns true and claims
        // gestures before its children see them.
        return !super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !super.onTouchEvent(ev);
    }
}
