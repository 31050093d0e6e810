/*
 * Handles the cancel button of the storage-cleaning dialog by dismissing it, with nothing cleaned.
 * The activity field is not used.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class StorageCleanerCancelListener implements DialogInterface.OnClickListener {
    final StorageCleanerDialogActivity activity;

    StorageCleanerCancelListener(StorageCleanerDialogActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
