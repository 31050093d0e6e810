/*
 * Runs when a reload completes. It hides the loading indicator and, when a selection exists, gives
 * the adapter a copy of it along with a copy of imageList, then refreshes the grid. The thumbnail
 * strip is left as it is, and the code and exception arguments are not read.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.ArrayList;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.ImageEntry;

class ImageSelectReloadCallback implements TaskListener {
    final ImageSelectActivity activity;

    ImageSelectReloadCallback(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (activity.selectedImages != null) {
            activity.imageAdapter.setSelectedIds(new ArrayList<ImageEntry>(activity.selectedImages));
        }
        // A copy is passed, so later clearing of imageList does not empty the adapter's list.
        activity.imageAdapter.setImages(new ArrayList<ImageEntry>(activity.imageList));
        activity.imageAdapter.notifyDataSetChanged();
    }
}
