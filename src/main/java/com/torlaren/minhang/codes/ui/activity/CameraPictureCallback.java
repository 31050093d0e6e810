/*
 * Receives the image bytes from a capture, works out how far to rotate them from the camera id and
 * extraCounterB, the orientation stored when the shutter was pressed, and saves them on a
 * background task whose result PictureSaveCallback handles.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.hardware.Camera;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.modules.logger.LogUtils;

class CameraPictureCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    CameraPictureCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        int rotate = activity.cameraHelper.getDisplayOrientation(
                activity.cameraId, activity.extraCounterB);
        LogUtils.d("rotate: " + rotate);
        TaskUtils.start(new SaveImageTask(activity, data, rotate),
                new PictureSaveCallback(this));
        activity.showLoading(activity.getString(R.string.msg_saving_picture));
    }
}
