/*
 * Handles the result of a comment action. Success and 404 both reload the topic and redraw the
 * comments. A 403 shows a toast saying the comment cannot be deleted, and other codes go to the
 * generic handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class ReloadCallback implements TaskListener {
    final ForumTopicCommentsActivity activity;

    ReloadCallback(ForumTopicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int bizCode, ApiException e) {
        if (bizCode == 0) {
            activity.topic = activity.loadTopic();
            activity.showComments(activity.topic);
        }
        else if (bizCode == 404) {
            activity.topic = activity.loadTopic();
            activity.showComments(activity.topic);
        } else if (bizCode == 403) {
            activity.toast.show(R.string.forum_error_can_not_delete_topic_comment, Toast.LENGTH_SHORT);
        }
        else {
            activity.handleRequestError(bizCode, e, -1);
        }
    }
}
