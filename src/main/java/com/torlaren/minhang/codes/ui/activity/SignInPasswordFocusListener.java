package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInPasswordFocusListener implements View.OnFocusChangeListener {
    final SignInActivity activity;

    SignInPasswordFocusListener(SignInActivity paramSignInActivity) {
        this.activity = paramSignInActivity;
    }

    public void onFocusChange(View paramView, boolean paramBoolean) {
        this.activity.updateFieldFocusStyle(this.activity.passwordInput, this.activity.passwordUnderline,
                this.activity.passwordClearButton, paramBoolean);
    }
}
