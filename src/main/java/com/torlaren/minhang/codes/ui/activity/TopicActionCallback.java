/*
 * Handles the result of a topic action. Success caches the topic summary and closes the screen. A
 * 403 shows a toast saying the topic cannot be deleted, and other codes go to the generic handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class TopicActionCallback implements TaskListener {
    final ForumTopicCommentsActivity activity;

    TopicActionCallback(ForumTopicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int bizCode, ApiException e) {
        if (bizCode == 0) {
            activity.cacheTopicSummary();
            activity.finish();
        }
        else if(bizCode == 403){
            Toast.makeText(activity, R.string.forum_error_can_not_delete_topic, Toast.LENGTH_LONG).show();
        }
        else {
            activity.handleRequestError(bizCode, e, -1);
        }
     // The loading indicator is hidden on every path, and on success this comes after finish.
     activity.hideLoading();
   }
}
