/*
 * Shutter button handler: it lets only one capture run at a time, stores the current orientation
 * in extraCounterB for CameraPictureCallback, and takes the picture, after an autofocus pass when
 * the camera supports one.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class TakePictureClickListener implements View.OnClickListener {
    final CameraActivity activity;

    TakePictureClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The check and the set of captureInProgress happen under one lock, so two quick presses
        // cannot both start a capture.
        synchronized (this) {
            if (activity.captureInProgress) {
                return;
            }
            activity.captureInProgress = true;
        }

        if (activity.camera != null) {
            activity.extraCounterB = activity.orientationOffset;
            if (activity.cameraHelper.isAutoFocusSupported()) {
                activity.showRecordIndicator();
                try {
                    activity.camera.autoFocus(new TakePictureFocusCallback(this));
                } catch (Exception ignored) {
                    // If autoFocus throws, its callback never runs, so the picture is taken here
                    // without focusing.
                    activity.hideRecordIndicator();
                    activity.capturePicture(activity.camera, null, null, activity.pictureCallback);
                }
            } else {
                activity.capturePicture(activity.camera, null, null, activity.pictureCallback);
            }
        }
    }
}
