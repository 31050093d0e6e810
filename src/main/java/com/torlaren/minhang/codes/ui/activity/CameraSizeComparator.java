/*
 * Orders Camera.Size objects by ascending width; e.g. widths 640 and 1280 compare as -1, so 640
 * sorts first.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator {
    final CameraActivity activity;

    CameraSizeComparator(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // The raw Comparator takes Object, so any argument that is not a Camera.Size fails with
        // ClassCastException.
        return compareSizes((android.hardware.Camera.Size) lhs, (android.hardware.Camera.Size) rhs);
    }

    /**
     * Orders by width only. Equal widths return 0, so heights never affect the order.
     */
    public int compareSizes(Camera.Size lseft, Camera.Size right) {
        if (lseft.width == right.width) {
            return 0;
        }
        if (lseft.width > right.width) {
            return 1;
        }

        return -1;
    }
}
