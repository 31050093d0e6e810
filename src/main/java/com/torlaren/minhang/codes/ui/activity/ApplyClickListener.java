package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final FilterImageActivity activity;

    ApplyClickListener(FilterImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Apply only saves the current image, and the screen stays open.
        activity.saveCurrentImage();
    }
}
