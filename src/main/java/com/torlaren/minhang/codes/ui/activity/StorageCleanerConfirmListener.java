/*
 * Starts cache cleaning when the dialog is confirmed; StorageCleanerCallback dismisses the dialog
 * once cleaning ends. The clearing message is shown only when CacheCleaner.clean returns a
 * non-null value.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.R;
import com.torlaren.minhang.cache.CacheCleaner;

class StorageCleanerConfirmListener implements DialogInterface.OnClickListener {
    final StorageCleanerDialogActivity activity;

    StorageCleanerConfirmListener(StorageCleanerDialogActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (CacheCleaner.clean(0, new StorageCleanerCallback(this, dialog)) != null) {
            this.activity.showLoading(this.activity.getString(R.string.clearing));
        }
    }
}
