// Stand-in for AHBottomNavigation: one tab, with a title (text or string resource) and an icon (drawable or resource).
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class AHBottomNavigationItem {

    private String title;
    private int titleRes;
    private Drawable drawable;
    private int drawableRes;

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
        this.title = null;
    }

    String getTitle(Context context) {
        return titleRes != 0 ? context.getString(titleRes) : title;
    }

    Drawable getDrawable(Context context) {
        if (drawable == null && drawableRes != 0) {
            drawable = ContextCompat.getDrawable(context, drawableRes);
        }
        return drawable;
    }
}
