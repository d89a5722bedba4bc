/*
 * Relative layout that forces its measured size to a square, choosing the side from the sizes the
 * parent offers.
 */
package com.tallevo.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RestrictedChatLayout extends RelativeLayout {

    public RestrictedChatLayout(Context context) {
        super(context);
    }

    public RestrictedChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestrictedChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RestrictedChatLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Keeps the layout square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int x = MeasureSpec.getSize(widthMeasureSpec);
        int y = MeasureSpec.getSize(heightMeasureSpec);

        int squareDimension;
        // When neither axis offers a size, children are measured normally and the result is cut to
        // its smaller side.
        if (x == 0 && y == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            squareDimension = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(squareDimension, squareDimension);
        } else {
            // If only one axis offers a size, that size is used, e.g. 0 and 400 give 400;
            // otherwise the smaller wins, e.g. 300 and 500 give 300.
            if (x == 0 || y == 0) {
                squareDimension = Math.max(x, y);
            } else {
                squareDimension = Math.min(x, y);
            }

            // An EXACTLY spec on both axes makes the layout measure itself and its children to
            // that square.
            int newSpec = MeasureSpec.makeMeasureSpec(squareDimension, MeasureSpec.EXACTLY);
            super.onMeasure(newSpec, newSpec);
        }
    }
}
