/*
 * Dialog button handler that abandons the rating and comment screen: it sets RESULT_CANCELED
 * before finishing, so the caller receives a cancellation, and then dismisses the dialog.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

class CancelAndFinishClickListener implements DialogInterface.OnClickListener {

    final RatingAndCommentActivity activity;

    CancelAndFinishClickListener(RatingAndCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        dialog.dismiss();
    }
}
