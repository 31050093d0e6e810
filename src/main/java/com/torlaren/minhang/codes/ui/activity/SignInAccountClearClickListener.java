package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInAccountClearClickListener implements View.OnClickListener {
    final SignInActivity activity;

    SignInAccountClearClickListener(SignInActivity paramSignInActivity) {
        this.activity = paramSignInActivity;
    }

    public void onClick(View paramView) {
        this.activity.clearInput(this.activity.accountInput);
    }
}
