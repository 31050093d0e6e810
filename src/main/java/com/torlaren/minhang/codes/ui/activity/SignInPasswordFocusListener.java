/*
 * Focus listener for SignInActivity's password field. On every gain and loss of focus it passes
 * the field, its underline, its clear button and the new focus state to updateFieldFocusStyle.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInPasswordFocusListener implements View.OnFocusChangeListener {
    final SignInActivity activity;

    SignInPasswordFocusListener(SignInActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.activity.updateFieldFocusStyle(this.activity.passwordInput, this.activity.passwordUnderline,
                this.activity.passwordClearButton, hasFocus);
    }
}
