/*
 * Edit text that, when the back key reaches it before the input method, hides the soft keyboard
 * and drops its own focus, and consumes the key so the screen does not go back; every other key
 * goes to the superclass's dispatchKeyEvent.
 */
package com.tallevo.camerapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class AutoUnfocusEditText extends AppCompatEditText {

    public AutoUnfocusEditText(Context context) {
        super(context);
    }

    public AutoUnfocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoUnfocusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme (int keyCode, KeyEvent event){

        // Only the key code is checked, not the action, so the down and the up event of a single
        // back press both run this branch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){

            closeKeyboard();
            this.clearFocus();

            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void closeKeyboard (){

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

}
