/*
 * Finishes the autofocus started by TakePictureClickListener: it hides the indicator and takes the
 * picture with the activity's camera whether or not focus succeeded.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.hardware.Camera;

class TakePictureFocusCallback implements Camera.AutoFocusCallback {
    final TakePictureClickListener parent;

    TakePictureFocusCallback(TakePictureClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        parent.activity.hideRecordIndicator();
        parent.activity.capturePicture(parent.activity.camera, null, null, parent.activity.pictureCallback);
    }
}
