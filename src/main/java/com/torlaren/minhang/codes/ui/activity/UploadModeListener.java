/*
 * Chooses the cover image source from a two-item menu. Index 0 takes a photo, index 1 picks an
 * existing image, and any other index does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.IndexSelectListener;

class UploadModeListener implements IndexSelectListener {

    final UploadEBookActivity activity;

    UploadModeListener(final UploadEBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int index) {
        switch (index) {
            case 0: {
                activity.takePhoto();
                break;
            }
            case 1: {
                activity.pickImage();
                break;
            }
        }
    }
}
