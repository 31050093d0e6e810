/*
 * Click handler that sets the start step and clears the code step, then opens the password dialog
 * with 0, so a successful SecurityStateCallback selects mode 0.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SecurityModeClickListener implements View.OnClickListener {

    final SecurityActivity activity;

    SecurityModeClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enterStartStep = true;
        activity.enterCodeStep = false;
        activity.showPasswordDialog(0);
    }
}
