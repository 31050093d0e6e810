/*
 * Handles a rating submission reply: on success it broadcasts the edit and closes the activity;
 * otherwise handleRequestError gets the code and exception.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class RatingSubmitCallback implements TaskListener {

    final RatingAndCommentActivity activity;
    final String content;
    final float rating;

    RatingSubmitCallback(RatingAndCommentActivity activity,
                         String content, float rating) {
        this.activity = activity;
        this.content = content;
        this.rating = rating;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            // No result is read here, the first argument is true, and a 3.9 rating is sent as 3.
            activity.sendCommentEditedBroadcast(true, content, (int) rating);
            activity.finish();
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
