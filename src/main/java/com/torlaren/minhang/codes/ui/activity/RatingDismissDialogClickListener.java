/*
 * Dialog button listener for RatingAndCommentActivity that closes the dialog whichever button,
 * given by which, was pressed, and does nothing else.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class RatingDismissDialogClickListener implements DialogInterface.OnClickListener {

    final RatingAndCommentActivity activity;

    RatingDismissDialogClickListener(RatingAndCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
