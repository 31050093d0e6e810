/*
 * Mutable pair of x and y coordinates kept together with its CameraActivity.
 */
package com.torlaren.minhang.codes.ui.activity;

class FocusPoint {
    public int pointX;
    public int pointY;
    final CameraActivity activity;

    FocusPoint(CameraActivity activity) {
        this.activity = activity;
    }
}
