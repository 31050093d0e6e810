/*
 * Toggles CameraActivity between recordState 1, shown with the photo-switch icon, and recordState
 * 2, shown with the video-switch icon, resetting the activity or restarting its preview for the
 * new state.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

class CameraSwitchClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraSwitchClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int drawableId;
        if (activity.recordState == 1) {
            activity.recordState = 2;
            drawableId = R.drawable.camera_video_switch;
            activity.onIdleReset();
        } else {
            activity.recordState = 1;
            drawableId = R.drawable.camera_photo_switch;
            activity.restartPreview();
        }
        // The icon and the controls are refreshed after the switch, in either direction.
        activity.modeIcon.setImageResource(drawableId);
        activity.updateControls();
    }
}
