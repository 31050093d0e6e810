package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.cache.CleanCallback;

class StorageCleanerCallback implements CleanCallback {
    final DialogInterface dialog;
    final StorageCleanerConfirmListener listener;

    StorageCleanerCallback(StorageCleanerConfirmListener paramStorageCleanerConfirmListener, DialogInterface paramDialogInterface) {
        this.listener = paramStorageCleanerConfirmListener;
        this.dialog = paramDialogInterface;
    }

    public void onComplete() {
        this.listener.activity.showDefaultLoading();
        this.dialog.dismiss();
    }
}
