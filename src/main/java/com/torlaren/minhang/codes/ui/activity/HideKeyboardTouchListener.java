/*
 * Touch listener that hides the soft keyboard, using the input field's window token, whenever the
 * input method manager reports it is active. It returns false, so the touch is not consumed and
 * the touched view still handles it as usual.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final ChatEntryActivity activity;

    HideKeyboardTouchListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager im = (InputMethodManager) activity.inputEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            im.hideSoftInputFromWindow(
                    activity.inputEdit.getWindowToken(), 0);
        }
        return false;
    }
}
