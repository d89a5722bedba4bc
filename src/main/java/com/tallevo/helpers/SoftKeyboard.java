package com.tallevo.helpers;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

// Opens and closes the soft keyboard and tells when it shows or hides, from the height the layout is given
public class SoftKeyboard {

    public interface SoftKeyboardChanged {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    private final ViewGroup layout;
    private final InputMethodManager im;
    private final Rect visibleFrame = new Rect();
    private SoftKeyboardChanged callback;
    private boolean keyboardShowing = false;

    public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
        this.layout = layout;
        this.im = im;
        layout.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboard);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        this.callback = callback;
    }

    public void openSoftKeyboard() {
        if (!keyboardShowing) im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void closeSoftKeyboard() {
        im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    private void checkKeyboard() {
        layout.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = layout.getRootView().getHeight();
        // the keyboard takes more than a sixth of the screen; less is a system bar
        boolean showing = screenHeight - visibleFrame.bottom > screenHeight / 6;
        if (showing == keyboardShowing) return;
        keyboardShowing = showing;
        if (callback == null) return;
        if (showing) callback.onSoftKeyboardShow();
        else callback.onSoftKeyboardHide();
    }
}
