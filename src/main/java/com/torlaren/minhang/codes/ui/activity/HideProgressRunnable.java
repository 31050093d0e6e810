/*
 * Runnable that hides CameraActivity's record indicator and does nothing when the indicator view
 * has not been set.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final CameraActivity activity;

    HideProgressRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recordIndicator != null) {
            activity.recordIndicator.setVisibility(View.GONE);
        }
    }
}
