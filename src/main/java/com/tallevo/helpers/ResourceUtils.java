package com.tallevo.helpers;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tallevo.TallevoApp;

// resources read through the app's context, for code that holds none
public class ResourceUtils {

    public static String getString(int stringId) {
        return TallevoApp.get().getString(stringId);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(TallevoApp.get(), colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(TallevoApp.get(), drawableId);
    }

    // a dimension resource in pixels
    public static int getDimen(int dimenId) {
        return TallevoApp.get().getResources().getDimensionPixelSize(dimenId);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
