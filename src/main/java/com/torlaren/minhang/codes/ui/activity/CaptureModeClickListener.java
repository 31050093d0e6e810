/*
 * Starts or stops video recording on each press, then refreshes CameraActivity's controls.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class CaptureModeClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CaptureModeClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isRecording) {
            // A start or stop already under way ignores the press and also skips the control
            // refresh.
            if (activity.startingRecording || activity.stopRequested) {
                return;
            }

            activity.startRecording();
        } else {
            // Stopping is allowed only once countdown is below maxDurationSeconds - 1; with a
            // 10-second maximum, countdown must reach 8 or less.
            if (activity.countdown < activity.maxDurationSeconds - 1) {
                if (!activity.stopRequested) {
                    activity.finishWithVideo();
                }
            }
        }
        activity.updateControls();
    }
}
