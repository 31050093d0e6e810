/*
 * Recovers CameraActivity when the camera service dies and ignores every other camera error code.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.hardware.Camera;

class CameraErrorCallback implements Camera.ErrorCallback {
    final CameraActivity activity;

    CameraErrorCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int error, Camera camera) {
        switch (error) {
            // The old camera handle is unusable, so it is released before a new preview is opened,
            // and the controls are refreshed afterwards for the new camera.
            case Camera.CAMERA_ERROR_SERVER_DIED:
                activity.releaseCamera();
                activity.openCameraPreview();
                activity.updateControls();
                break;
            default:
                break;
        }
    }
}
