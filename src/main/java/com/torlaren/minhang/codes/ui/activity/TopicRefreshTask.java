/*
 * Background task that requests the comment list for the activity's topic, passing -1 and 3 as the
 * other arguments; nothing here reads the result.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.TopicCommentRequest;

class TopicRefreshTask extends BaseTask {
    final ForumTopicCommentsActivity activity;

    TopicRefreshTask(ForumTopicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        TopicCommentRequest.createCommentList(activity.topicId, -1L, 3).execute();
    }
}
