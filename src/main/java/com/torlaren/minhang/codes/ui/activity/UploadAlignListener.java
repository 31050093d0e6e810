/*
 * Maps the upload screen's toolbar events. Left acts as back, right starts the cover upload, and
 * any other alignment does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class UploadAlignListener implements AlignChangeListener {

    final UploadEBookActivity activity;

    UploadAlignListener(final UploadEBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment align) {
        switch (align) {
            case LEFT:
                activity.onBackPressed();
                break;

            case RIGHT: {
                activity.uploadCover();
                break;
            }
        }
    }
}
