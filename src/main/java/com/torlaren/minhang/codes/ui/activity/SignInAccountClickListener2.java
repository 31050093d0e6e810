package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInAccountClickListener2 implements View.OnClickListener {
    final SignInActivity activity;

    SignInAccountClickListener2(SignInActivity paramSignInActivity) {
        this.activity = paramSignInActivity;
    }

    public void onClick(View paramView) {
        this.activity.clearInput(this.activity.accountInput);
    }
}
