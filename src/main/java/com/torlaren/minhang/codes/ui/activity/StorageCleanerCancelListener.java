package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class StorageCleanerCancelListener implements DialogInterface.OnClickListener {
    final StorageCleanerDialogActivity activity;

    StorageCleanerCancelListener(StorageCleanerDialogActivity paramStorageCleanerDialogActivity) {
        this.activity = paramStorageCleanerDialogActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
