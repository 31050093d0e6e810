/*
 * Dialog button handler that dismisses the activity's password dialog and clears both step flags,
 * so a later successful SecurityStateCallback changes neither mode.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class SecurityDismissClickListener implements android.content.DialogInterface.OnClickListener {

    final SecurityActivity activity;

    SecurityDismissClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.passwordDialog.dismiss();
        activity.enterCodeStep = false;
        activity.enterStartStep = false;
    }
}
