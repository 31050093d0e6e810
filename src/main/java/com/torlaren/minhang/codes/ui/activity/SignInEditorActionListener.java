/*
 * Submits the sign-in form from the keyboard's editor action, using the same validate,
 * update-check and submit steps as the login button.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.torlaren.minhang.Tool.util.AppUpdateHelper;
import com.torlaren.minhang.Tool.util.UpdateManager;

class SignInEditorActionListener implements TextView.OnEditorActionListener {
    final SignInActivity activity;

    SignInEditorActionListener(SignInActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
        // Key-down events are ignored, so a hardware Enter submits once on key up, and IME actions
        // with a null event submit directly. When validation passes, a required update is applied
        // instead of signing in.
        if (key != null && key.getAction() == KeyEvent.ACTION_DOWN) {

        } else if (this.activity.validateLoginInput()) {
            boolean bool = AppUpdateHelper.isUpdateRequired(this.activity);
            if (bool) {
                UpdateManager.applyPendingUpdate(this.activity);
            } else {
                this.activity.submitLogin();
            }
        }
        // Always consumes the event, even when the input is invalid.
        return true;
    }
}
