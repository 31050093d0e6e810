/*
 * Raises the keyboard for the account field on any touch. It returns false, so the touched view
 * still handles the event itself.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class SignInTouchListener implements View.OnTouchListener {
    final SignInActivity activity;

    SignInTouchListener(SignInActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.activity.showKeyboard(this.activity.accountInput);
        return false;
    }
}
