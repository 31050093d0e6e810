/*
 * Ends a tap-to-focus started by CameraFocusClickListener: whether focus succeeded or not, it
 * hides CameraActivity's record indicator, reaching the activity through that listener.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.hardware.Camera;

class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
    final CameraFocusClickListener parent;

    CameraAutoFocusCallback(CameraFocusClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        parent.activity.hideRecordIndicator();
    }
}
