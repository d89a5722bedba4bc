/*
 * Static helpers show toasts built from a string or a string resource, always using the
 * application object from TallevoApp as context. Each short or long variant funnels into show,
 * which makes the toast and displays it at once. One overload instead places a short toast just
 * below a given view, using the window's visible frame.
 */
package com.tallevo.quickBlox.helpers;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.IntDef;

import com.tallevo.R;
import com.tallevo.TallevoApp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Toaster {

    public static void noInternetConnection(){
        shortToast(R.string.no_internet_connection);
    }

    /**
     * Places the toast directly under the view. Example: the view is at y 300 in its window, the
     * visible frame starts at 60 and the view is 48 high, so the top offset is 240 + 48 = 288.
     */
    public static void shortToast(final View view,final Window window, final int resId) {
        Toast toast = Toaster.makeToast(TallevoApp.get().getString(resId),Toast.LENGTH_SHORT);

        Rect windowVisibleRect = new Rect();// The visible rect of the window.
        window.getDecorView().getWindowVisibleDisplayFrame(windowVisibleRect);
        int[] viewVisibleRegionLocation = new int[2];// The location of the view in its window.
        view.getLocationInWindow(viewVisibleRegionLocation);
        int x = viewVisibleRegionLocation[0] - windowVisibleRect.left;
        // Subtracting the visible frame's top keeps the offset measured from the area a
        // top-gravity toast is laid out in, such as below a status bar.
        int y = viewVisibleRegionLocation[1] - windowVisibleRect.top;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // UNSPECIFIED specs let the toast view measure to its own size, with the screen size only
        // as a hint.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.UNSPECIFIED);
        toast.getView().measure(widthMeasureSpec, heightMeasureSpec);
        toast.setGravity(Gravity.TOP, 0, y + view.getHeight());
        toast.show();
    }

    public static void shortToast(int resId) {
        Toaster.shortToast(TallevoApp.get().getString(resId));
    }

    public static void shortToastErrSomeThingWrong() {
        Toaster.shortToast(TallevoApp.get().getString(R.string.err_something_went_wrong));
    }

    public static void firstUnlockUser(){
        Toaster.shortToast(TallevoApp.get().getString(R.string.first_unblock_user));
    }

    public static void shortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void longToast(int resId) {
        Toaster.longToast(TallevoApp.get().getString(resId));
    }

    public static void longToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * ShowToast lint is suppressed because the toast is returned unshown, and every caller shows
     * it.
     */
    @SuppressLint({"ShowToast", "ResourceType"})
    private static Toast makeToast(String text,int length) {
        return Toast.makeText(TallevoApp.get(), text, length);
    }

    private static void show(String text,  int length) {
        makeToast(text, length).show();
    }

    /**
     * A source-only annotation that limits an int to the short or long toast length constants.
     */
    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ToastLength{
    }
}
