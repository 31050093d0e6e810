/*
 * OK handler for the wrong-password dialog. It dismisses the dialog and then, after 100 ms on the
 * main handler, runs SecurityShowKeyboardRunnable for the new password editor, reaching the
 * activity through the owning SecurityPasswordCallback.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.codes.HztApp;

class SecurityRetryClickListener implements android.content.DialogInterface.OnClickListener {

    final SecurityPasswordCallback parent;

    SecurityRetryClickListener(SecurityPasswordCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HztApp.mainHandler.postDelayed(new SecurityShowKeyboardRunnable(this.parent.activity, this.parent.activity.newPasswordEditor),
                100);
    }
}
