/*
 * Rotates the crop image by quarter turns. Each click post-rotates boundMatrix about the crop
 * area's centre, updates the turn count and the total angle, and picks orientationMode. It then
 * copies boundMatrix into imageMatrix and displays it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

/**
 *
 *  旋转按钮
 */
class RotateClickListener implements View.OnClickListener {

    final CropImageActivity activity;

    RotateClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // btn_rotate_right adds 90 degrees, and any other view adds 270. Both turn about the middle of
        // the crop area.
        if (v.getId() == R.id.btn_rotate_right) {
            activity.boundMatrix.postRotate(90f, activity.cropWidth / 2, activity.cropAreaHeight / 2);
            ++activity.unusedFlag;
            // Adding 270 for a left turn matches turning back 90. The angle is summed and never
            // wrapped.
            activity.rotationAngle = activity.rotationAngle + 90f;
        } else {
            activity.boundMatrix.postRotate(270f, activity.cropWidth / 2, activity.cropAreaHeight / 2);
            --activity.unusedFlag;
            activity.rotationAngle = activity.rotationAngle + 270f;
        }

        // Math.abs is needed because -1 % 2 is -1 in Java. An even net turn count keeps the start
        // orientation. For example, with landscape 1, the mode is 1 after 0 or 2 turns and 0 after
        // 1 or 3; any other landscape value swaps this.
        if (Math.abs(activity.unusedFlag) % 2 == 0) {
            if (activity.landscape == 1) {
                activity.orientationMode = 1;
            } else {
                activity.orientationMode = 0;
            }
        } else {
            if (activity.landscape == 1) {
                activity.orientationMode = 0;
            } else {
                activity.orientationMode = 1;
            }
        }

        activity.imageMatrix.set(activity.boundMatrix);
        activity.highLightView.setImageMatrix(activity.imageMatrix);
    }
}
