/*
 * Builder whose show returns null instead of throwing when building or showing the dialog fails,
 * so callers must check the result for null.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.app.AlertDialog;
import android.content.Context;

public class SafeAlertDialogBuilder extends AlertDialog.Builder {

    public SafeAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = null;
        try {
            dialog = super.show();
        } catch (Exception e) {
        }
        return dialog;
    }

}
