/*
 * Background task that sends the input box text as a new comment, as a reply when replyUserId is
 * set, and then reloads the comments. Only action 0 does anything.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.TopicCommentRequest;

class PostCommentTask extends BaseTask {

    final ForumTopicCommentsActivity activity;
    final int action;

    PostCommentTask(ForumTopicCommentsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void execute() {
        switch (action) {
            case 0:
                // The text is read when the task runs, not when the task is created.
                final String content = activity.inputEdit.getText().toString();
                TopicCommentRequest.createComment(activity.topicId, content, activity.replyUserId).execute();
                activity.loadComments(false);
                break;
        }
    }
}
