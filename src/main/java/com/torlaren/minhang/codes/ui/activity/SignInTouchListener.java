package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class SignInTouchListener implements View.OnTouchListener {
    final SignInActivity activity;

    SignInTouchListener(SignInActivity paramSignInActivity) {
        this.activity = paramSignInActivity;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        this.activity.showKeyboard(this.activity.accountInput);
        return false;
    }
}
