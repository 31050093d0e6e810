/*
 * Background task that saves a single Uri as a scaled temporary file. That file's path becomes the
 * only entry of the activity's imagePaths. A null path fails the task, using the activity's
 * currentIndex as the error code.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.net.Uri;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;

import java.util.ArrayList;

class LoadImagePathTask extends BaseTask {

    final FilterImageActivity activity;
    final Uri uri;

    public LoadImagePathTask(FilterImageActivity activity, Uri uri) {
        super();
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void execute() throws ApiException {
        String path = activity.saveScaledUriToTemp(uri);
        if (path == null)
            throw new ApiException(activity.currentIndex, -1);
        activity.imagePaths = new ArrayList();
        activity.imagePaths.add(path);
    }
}
