/*
 * Handles the end of a comment page load. On success it inserts the page read back from
 * TopicCommentDao into the adapter just after the pending row and schedules a scroll to the new
 * rows. On failure it passes the error to the activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.TopicCommentRequest;
import com.torlaren.minhang.database.dao.TopicCommentDao;

import java.util.List;

class CommentsLoadCallback implements TaskListener {
    final ForumTopicCommentsActivity activity;
    final long topicId;
    final TopicCommentRequest task;

    CommentsLoadCallback(ForumTopicCommentsActivity activity, long topicId, TopicCommentRequest task) {
        this.activity = activity;
        this.topicId = topicId;
        this.task = task;
    }

    @Override
    public void onComplete(int bizCode, ApiException e) {
        // Cleared first, so another page can be requested whatever the outcome.
        activity.loadingNext = false;
        if (bizCode == 0) {
            // pageIndex is the adapter position of the pending row, and the new comments are added
            // at the position after it.
            activity.pageIndex = activity.adapter.indexOfPending();
            List comments = TopicCommentDao.listPage(activity.topicId, topicId, 50);
            activity.adapter.addComments(comments, activity.pageIndex + 1);
            // When the request reports no more pages and the pending row sits at position 0, that
            // row is removed.
            if (!task.hasMore() && activity.pageIndex == 0) {
                activity.adapter.removeComment(activity.pageIndex);
            }
            // The scroll is posted to run 300 ms later, so it comes after the notifyDataSetChanged
            // call below.
            activity.handler.postDelayed(new CommentsScrollRunnable(this, comments), 300L);
        }
        else {
            activity.handleRequestError(bizCode, e, -1);
        }
        // Runs on both the success and the error path.
        activity.adapter.notifyDataSetChanged();
    }

}
