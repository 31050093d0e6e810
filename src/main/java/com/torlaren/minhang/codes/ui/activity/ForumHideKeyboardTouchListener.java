/*
 * Touch listener for ForumTopicCommentsActivity that closes the soft keyboard on touch.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ForumHideKeyboardTouchListener implements View.OnTouchListener {

    final ForumTopicCommentsActivity activity;

    ForumHideKeyboardTouchListener(ForumTopicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch hides the soft keyboard if it is active.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without arguments checks whether any view is taking input, not inputEdit in
        // particular.
        if (imm.isActive()) {
            // The window token of inputEdit is used, so inputEdit must be attached; flag 0 hides
            // the keyboard however it was shown.
            imm.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
        }
        // Returning false lets the touch still reach the view.
        return false;
    }
}
