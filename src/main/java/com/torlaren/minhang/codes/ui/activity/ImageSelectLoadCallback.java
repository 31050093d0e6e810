/*
 * Runs when the image load task completes and pushes its results into the grid. It hides the
 * loading indicator and, when a selection exists, hands the adapter a copy of it. It then gives
 * the adapter the activity's imageList itself, rebuilds the thumbnail strip and refreshes the
 * grid. The code and exception arguments are not read, so a failed load still shows whatever
 * imageList holds.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.ArrayList;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.ImageEntry;

class ImageSelectLoadCallback implements TaskListener {
    final ImageSelectActivity activity;

    ImageSelectLoadCallback(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (activity.selectedImages != null) {
            activity.imageAdapter.setSelectedIds(new ArrayList<ImageEntry>(activity.selectedImages));
        }
        // Unlike the reload callback, the adapter receives the same list object that the load task
        // clears and refills.
        activity.imageAdapter.setImages(activity.imageList);
        activity.albumsHelper.rebuild();
        activity.imageAdapter.notifyDataSetChanged();
    }
}
