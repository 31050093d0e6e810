/*
 * Tracks device rotation for CameraActivity, snapping each sensor reading to 0, 90, 180 or 270
 * degrees in orientationOffset and rotating the screen icons whenever that snapped value changes.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.OrientationEventListener;

import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * This class provides orientation change of cell phone.
 *
 */
class CameraOrientationListener extends OrientationEventListener {
    final CameraActivity activity;

    public CameraOrientationListener(CameraActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Round to the nearest multiple of 90 degrees
        activity.orientationOffset = (orientation + 45) / 90 * 90 % 360;
        // extraCounterA keeps the last applied angle, so icons rotate only on a change of
        // quadrant; e.g. 300 gives 345/90 = 3, so 270, and 330 gives 375/90 = 4, so 360 % 360 = 0.
        if (activity.orientationOffset != activity.extraCounterA) {
            activity.extraCounterA = activity.orientationOffset;
            LogUtils.v("" + activity.extraCounterA);
            activity.rotateIcons(activity.extraCounterA);
        }
    }
}
