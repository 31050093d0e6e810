package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ImageSelectDoneListener implements View.OnClickListener {
    final ImageSelectActivity activity;

    ImageSelectDoneListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A single selection with no edited images goes straight to the filter screen. Any other
        // mix returns the selection instead.
        if (activity.editImages.size() == 0 && activity.selectedImages.size() == 1) {
            activity.openFilterImage(activity.selectedImages.get(0).originalPath);
        } else {
            activity.returnSelection();
        }
    }
}
