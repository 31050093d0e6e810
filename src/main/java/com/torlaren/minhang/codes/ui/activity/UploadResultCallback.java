package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class UploadResultCallback implements TaskListener {

    final UploadEBookActivity activity;

    UploadResultCallback(final UploadEBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        // On success, the book is created with the url field of uploadTask's response as its
        // cover. A missing url does nothing.
        if (state == 0) {
            String url = activity.uploadTask.getResult().optString("url", null);
            if (url != null) {
            	activity.submitEBook(url);
            }
        } else {
            // Failures open nothing and are reported.
            activity.handleRequestError(state, exception, -1);
        }
    }
}
