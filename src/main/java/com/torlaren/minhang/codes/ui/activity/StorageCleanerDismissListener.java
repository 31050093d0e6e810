package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class StorageCleanerDismissListener implements DialogInterface.OnDismissListener {
    final StorageCleanerDialogActivity activity;

    StorageCleanerDismissListener(StorageCleanerDialogActivity paramStorageCleanerDialogActivity) {
        this.activity = paramStorageCleanerDialogActivity;
    }

    public void onDismiss(DialogInterface paramDialogInterface) {
        this.activity.finish();
    }
}
