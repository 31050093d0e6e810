package com.torlaren.minhang.codes.ui.activity;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator {
    final CameraActivity activity;

    CameraSizeComparator(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object edit0, Object edit1) {
        return compareSizes((android.hardware.Camera.Size) edit0, (android.hardware.Camera.Size) edit1);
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
