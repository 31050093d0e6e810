/*
 * Closes the storage-cleaning activity whenever a dialog it is attached to is dismissed, whether
 * by the cancel button, by the cleaning callback or in any other way.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class StorageCleanerDismissListener implements DialogInterface.OnDismissListener {
    final StorageCleanerDialogActivity activity;

    StorageCleanerDismissListener(StorageCleanerDialogActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
