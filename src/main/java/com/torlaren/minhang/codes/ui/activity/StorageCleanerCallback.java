/*
 * Completion handler for a cache clean started from StorageCleanerConfirmListener: it hides the
 * loading indicator on that listener's activity and dismisses the dialog that triggered the clean.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.cache.CleanCallback;

class StorageCleanerCallback implements CleanCallback {
    final DialogInterface dialog;
    final StorageCleanerConfirmListener listener;

    StorageCleanerCallback(StorageCleanerConfirmListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void onComplete() {
        this.listener.activity.hideLoading();
        this.dialog.dismiss();
    }
}
