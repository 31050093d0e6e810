/*
 * Starts a manual autofocus when the camera view is clicked, but only in recordState 1, with an
 * open camera whose helper reports autofocus support; CameraAutoFocusCallback hides the indicator
 * when focus ends.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class CameraFocusClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraFocusClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("打开相机");
        if (activity.camera != null && activity.recordState == 1
                && activity.cameraHelper.isAutoFocusSupported()) {
            activity.showRecordIndicator();
            try {
                activity.camera.autoFocus(new CameraAutoFocusCallback(this));
            } catch (Exception ignored) {
                // If autoFocus throws, no focus callback will come, so the indicator is hidden
                // here instead.
                activity.hideRecordIndicator();
            }
        }
    }
}
