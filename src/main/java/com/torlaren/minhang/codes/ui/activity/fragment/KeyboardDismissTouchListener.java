/*
 * On any touch, asks the activity to show the keyboard for the comment input, then returns false
 * so the touched view still handles the event.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

class KeyboardDismissTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    KeyboardDismissTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.showKeyboard(activity.commentInput);
        return false;
    }
}
