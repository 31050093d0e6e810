/*
 * Clears the password field through the activity's clearInput whenever the attached view is
 * clicked.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInPasswordClickListener implements View.OnClickListener {
    final SignInActivity activity;

    SignInPasswordClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.clearInput(this.activity.passwordInput);
    }
}
