/*
 * Click listener for SignInActivity's account clear button; it calls clearInput with accountInput
 * as the field to act on.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInAccountClearClickListener implements View.OnClickListener {
    final SignInActivity activity;

    SignInAccountClearClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.clearInput(this.activity.accountInput);
    }
}
