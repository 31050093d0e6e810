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
        int code = activity.getInputError(activity.dialogInput, 0);
        if (code != -1) {
            activity.toast.show(code, Toast.LENGTH_LONG);
            activity.dialogInput.setText("");
            activity.showInputDialog(0);
        } else {
            activity.dialogInputText = activity.dialogInput.getText().toString().trim();
            activity.submitDialogInput();
        }
    }
}
