/*
 * Background task that UserTimelineActivity runs to post a comment.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.CommentRequest;

/**
 * Sends the comment typed on the user timeline (command 0) for the note under lastCommentKey.
 */
class CommandLoader extends BaseTask {
    final UserTimelineActivity activity;
    final int command;

    CommandLoader(UserTimelineActivity activity, int command) {
        this.activity = activity;
        this.command = command;
    }

    @Override
    public void execute() throws Exception {
        // Any command other than 0 returns without a request. lastCommentKey and replyContent are
        // read when the task runs, not when it is built.
        if (command == 0)
            new CommentRequest(activity.lastCommentKey, activity.replyContent, null, null).execute();
    }
}
