/*
 * Resend button handler that behaves like the get-code handler apart from the logged label: it
 * sets the code step, clears the start step and opens the password dialog with 1.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class SecurityResendClickListener implements View.OnClickListener {

    final SecurityActivity activity;

    SecurityResendClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick(activity.getString(R.string.act_security_resend));
        activity.enterCodeStep = true;
        activity.enterStartStep = false;
        activity.showPasswordDialog(1);
    }
}
