/*
 * Calls onVisibilityChanged(true) on every touch event of the input field, including moves and
 * releases. It returns false so the field still gets the touch normally.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
    final ChatEntryActivity activity;

    InputTouchListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.onVisibilityChanged(true);
        return false;
    }
}
