/*
 * Handles the sign-in button. It logs the click, validates the form, then applies a pending update
 * when AppUpdateHelper says one is required, or else submits the login. Invalid input does nothing
 * further.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.util.AppUpdateHelper;
import com.torlaren.minhang.Tool.util.UpdateManager;
import com.torlaren.minhang.codes.HztApp;

class SignInLoginClickListener implements View.OnClickListener {
    final SignInActivity activity;

    SignInLoginClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        HztApp.logButtonClick("用户登录按钮");
        if (this.activity.validateLoginInput()) {
            boolean bool = AppUpdateHelper.isUpdateRequired(this.activity);
            if (bool) {
                UpdateManager.applyPendingUpdate(this.activity);
            } else {
                this.activity.submitLogin();
            }
        }
    }
}
