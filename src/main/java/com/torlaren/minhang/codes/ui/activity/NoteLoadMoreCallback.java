/*
 * Completes a pull-up load of more comments. On success it rebinds the note and compares the
 * comment adapter's count before and after to decide whether anything arrived; on failure it hands
 * the error to the note screen and marks the load as failed.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

class NoteLoadMoreCallback implements TaskListener {
    final NoteRefreshListener owner;
    final PullToRefreshLayout layout;

    NoteLoadMoreCallback(NoteRefreshListener owner,
                                    PullToRefreshLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onComplete(int result, ApiException error) {
        if(result == 0) {
            int before = owner.activity.commentAdapter.getCount();
            owner.activity.bindNote(owner.activity.note);
            int after = owner.activity.commentAdapter.getCount();

            // Equal counts, for example 20 before and 20 after, mean nothing new was added, so the
            // layout shows no more data and comment loading is ended.
            if(before == after) {
                layout.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
                owner.activity.finishCommentLoad(false);
            } else {
                layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        } else {
            owner.activity.handleRequestError(result, error, -1);
            layout.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
    }
}
