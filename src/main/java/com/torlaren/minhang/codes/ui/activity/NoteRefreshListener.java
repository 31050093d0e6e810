/*
 * Handles pull gestures on the note's comment list: pull-down does nothing, and pull-up requests
 * further comments from the time of the last loaded comment on a background task whose result
 * NoteLoadMoreCallback applies.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.CommentRequest;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener;

class NoteRefreshListener implements OnRefreshListener {
    final NoteDetailsActivity activity;

    NoteRefreshListener(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With no adapter yet there is nothing to page from, so the gesture is closed as having no
        // more data.
        if(activity.commentAdapter == null) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
            return;
        }

        long cursor = activity.commentAdapter.getLastCommentTime();

        // A cursor of -1 is also treated as nothing left to load, and no request is sent.
        if(cursor == -1) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
            return;
        }

        CommentRequest request = new CommentRequest(activity.noteId, cursor,
                4);
        TaskThread thread = TaskUtils.start(request,
                new NoteLoadMoreCallback(this, pullToRefreshLayout));

        // The started thread is handed to the screen to track; the layout is finished later by the
        // callback, not here.
        activity.trackThread(thread);
    }
}
