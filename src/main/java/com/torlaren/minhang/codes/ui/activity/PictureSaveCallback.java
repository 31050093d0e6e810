/*
 * Receives the result of SaveImageTask: success finishes CameraActivity with the photo, a failure
 * code restarts capture, and an exception thrown by either step closes the activity with a long
 * failure toast.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class PictureSaveCallback implements TaskListener {
    final CameraPictureCallback parent;

    PictureSaveCallback(CameraPictureCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(int ret, ApiException exp) {
        try {
            // Loading is hidden first, so it is gone whichever way the result goes.
            parent.activity.hideLoading();
            if (ret == 0) {
                parent.activity.finishWithPhoto();
            } else {
                parent.activity.restartAfterCapture();
            }
        } catch (Exception e) {
            parent.activity.finish();
            Toast.makeText(parent.activity,
                    R.string.msg_save_picture_failed, Toast.LENGTH_LONG).show();
        }
    }
}
