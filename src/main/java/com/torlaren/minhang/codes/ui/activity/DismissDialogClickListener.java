/*
 * Dialog button handler for BookCommentListActivity that closes the dialog and does nothing else.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final BookCommentListActivity activity;

    DismissDialogClickListener(BookCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
