/*
 * Background task for an action on the whole topic. Action 0 sends a delete request for the
 * activity's topicId, and other action codes send nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.TopicCommentRequest;

class TopicActionTask extends BaseTask {
    final ForumTopicCommentsActivity activity;
    final int action;

    TopicActionTask(ForumTopicCommentsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void execute() {
        switch (action) {
            case 0:
                TopicCommentRequest.createDeleteTopic(activity.topicId).execute();
                break;
        }
    }
}
