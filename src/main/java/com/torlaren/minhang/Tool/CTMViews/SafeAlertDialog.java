package com.torlaren.minhang.Tool.CTMViews;

import android.app.AlertDialog;

public class SafeAlertDialog extends AlertDialog {

    protected SafeAlertDialog() {
        super(null);
    }

    /**
     * Any exception from show is swallowed, so the dialog may just not appear.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

}
