/*
 * Background task for a comment action on the topic screen. Action 2 deletes the comment
 * identified by the activity's topicId, targetUserId and targetTime, and the comments are reloaded
 * afterwards.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.TopicCommentRequest;

class CommentActionTask extends BaseTask {
    final ForumTopicCommentsActivity activity;
    final int action;

    CommentActionTask(ForumTopicCommentsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void execute() {
        switch (action) {
            case 2:
                TopicCommentRequest.createDeleteComment(activity.topicId, activity.targetUserId, activity.targetTime).execute();
                break;
        }
        // The reload runs for every action code, including codes that send no request.
        activity.loadComments(false);
    }
}
