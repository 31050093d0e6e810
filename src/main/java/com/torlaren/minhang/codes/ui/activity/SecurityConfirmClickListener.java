/*
 * Confirm handler for the password dialog, which validates the typed value before any data is
 * loaded.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class SecurityConfirmClickListener implements DialogInterface.OnClickListener {

    final SecurityActivity activity;

    SecurityConfirmClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // validateField returns -1 when the field passes. Any other value is shown as a toast
        // message resource, and then the field is cleared and the dialog is opened again with 0.
        int code = activity.validateField(activity.dialogPassword, 0);
        if (code != -1) {
            activity.toast.show(code, Toast.LENGTH_LONG);
            activity.dialogPassword.setText("");
            activity.showPasswordDialog(0);
        } else {
            // Valid input is trimmed and stored as accountName before the initial data load
            // starts.
            activity.accountName = activity.dialogPassword.getText().toString().trim();
            activity.loadInitData();
        }
    }
}
