/*
 * Click listener that closes the dialog it was built with, so a button inside that dialog can
 * dismiss it.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
