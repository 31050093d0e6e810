/*
 * AlertDialog whose show swallows any exception thrown while showing, so a failure leaves the
 * dialog unshown with no error raised.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.app.AlertDialog;
import android.content.Context;

public class SafeAlertDialog extends AlertDialog {

    protected SafeAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

}
