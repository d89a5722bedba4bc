package com.tallevo.Dashboard.FragmentStackHelperClasses;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

// A tab icon that shows one drawable while the tab is selected and the other otherwise
public class DrawableStateUtil {

    public static Drawable setDrawableSelector(Context context, int selected, int unselected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, selected));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, unselected));
        return drawable;
    }
}
