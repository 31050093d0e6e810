package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FilterImageActivity activity;

    BackClickListener(FilterImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // In multiple mode, back saves the current image and does not close the screen.
        if (activity.multipleMode) {
            activity.saveCurrentImage();
        }
        else {
            activity.finish();
        }
    }
}
