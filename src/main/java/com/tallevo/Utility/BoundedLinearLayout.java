/*
 * A LinearLayout whose measured width and height are capped by maximums read from the BoundedView
 * XML attributes. A cap of zero means no limit in that direction.
 */
package com.tallevo.Utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tallevo.R;

public class BoundedLinearLayout extends LinearLayout {

    /**
     * Maximum sizes in pixels; 0 disables the cap.
     */
    private final int mBoundedWidth;
    private final int mBoundedHeight;

    /**
     * Created from code, no attributes are available, so both caps stay off.
     */
    public BoundedLinearLayout(Context context) {
        super(context);
        mBoundedWidth = 0;
        mBoundedHeight = 0;
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BoundedView);

        // Index 0 of BoundedView holds the maximum height, index 1 the maximum width
        mBoundedHeight = a.getDimensionPixelSize(0, 0);
        mBoundedWidth = a.getDimensionPixelSize(1, 0);

        // TypedArray must be returned to the pool once its values are read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adjust width as necessary
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // The size is replaced only when the cap is smaller. With 800 px offered and a 600 px cap
        // the spec becomes 600; with a 900 px cap it stays 800.
        if (mBoundedWidth > 0 && mBoundedWidth < measuredWidth) {
            // The original mode is kept, so an EXACTLY spec becomes exactly the cap and AT_MOST
            // becomes at most the cap.
            int measureMode = View.MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mBoundedWidth,
                    measureMode);
        }

        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mBoundedHeight > 0 && mBoundedHeight < measuredHeight) {
            int measureMode = View.MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mBoundedHeight,
                    measureMode);
        }

        // The parent measures children against the narrowed specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
