package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInPasswordClickListener implements View.OnClickListener {
    final SignInActivity activity;

    SignInPasswordClickListener(SignInActivity paramSignInActivity) {
        this.activity = paramSignInActivity;
    }

    public void onClick(View paramView) {
        this.activity.clearInput(this.activity.passwordInput);
    }
}
