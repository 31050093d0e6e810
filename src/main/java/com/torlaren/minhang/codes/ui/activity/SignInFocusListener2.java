package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInFocusListener2 implements View.OnFocusChangeListener {
    final SignInActivity activity;

    SignInFocusListener2(SignInActivity paramSignInActivity) {
        this.activity = paramSignInActivity;
    }

    public void onFocusChange(View paramView, boolean paramBoolean) {
        this.activity.updateFieldFocusStyle(this.activity.passwordInput, this.activity.passwordUnderline,
                this.activity.passwordClearButton, paramBoolean);
    }
}
