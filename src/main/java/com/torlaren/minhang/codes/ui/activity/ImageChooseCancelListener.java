/*
 * Turns the cancellation of a dialog into a call to the image chooser's cancelResult. It does not
 * check which dialog was cancelled.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class ImageChooseCancelListener implements DialogInterface.OnCancelListener {
    final ImageChooseActivity activity;

    ImageChooseCancelListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelResult();
    }
}
