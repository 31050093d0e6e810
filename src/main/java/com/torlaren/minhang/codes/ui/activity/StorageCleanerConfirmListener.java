package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.R;
import com.torlaren.minhang.cache.CacheCleaner;

class StorageCleanerConfirmListener implements DialogInterface.OnClickListener {
    final StorageCleanerDialogActivity activity;

    StorageCleanerConfirmListener(StorageCleanerDialogActivity paramStorageCleanerDialogActivity) {
        this.activity = paramStorageCleanerDialogActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (CacheCleaner.clean(0, new StorageCleanerCallback(this, paramDialogInterface)) != null) {
            this.activity.showLoading(this.activity.getString(R.string.clearing));
        }
    }
}
