package com.tallevo.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// The spinner shown over a news feed image while it loads
public class LoadingSpinner extends ProgressBar {

    public LoadingSpinner(Context context) {
        super(context);
    }

    public LoadingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
