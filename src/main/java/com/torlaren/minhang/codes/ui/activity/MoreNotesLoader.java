/*
 * One object is both the background task and its own listener. execute fills loaded, and
 * onComplete, reached through callback, reads it. timelineAdapter.notes is shared with other code
 * and touched only under activity.lock. An empty page passes the load on to notesLoader.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.database.DatabaseUtils;
import android.view.View;

import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.database.entity.NoteStoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the next page (25) of the user timeline from the local store: the notes older than the
 * last one shown. When the store has no more, callback asks the server for more; its
 * notification then re-enables loading.
 */
class MoreNotesLoader extends BaseTask implements TaskListener {
    static final int PAGE_SIZE = 25;
    final UserTimelineActivity activity;
    final int direction;
    List<NoteStoreItem> loaded;
    /**
     * Points at this object, so the task reports to itself.
     */
    public final TaskListener callback = this;

    MoreNotesLoader(UserTimelineActivity activity, int direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void execute() throws Exception {
        String last = null;
        // Only the last combinId is read under the lock; the store query runs outside it.
        synchronized (activity.lock) {
            int size = activity.timelineAdapter.notes.size();
            if (size > 0)
                last = activity.timelineAdapter.notes.get(size - 1).combinId;
        }
        List items;
        // An empty list loads the first page from loadItems. Mode 12 never queries the store, so
        // it always ends in refreshAfterCursor.
        if (last == null)
            items = activity.noteStore.loadItems(PAGE_SIZE);
        else if (activity.mode == 12)
            items = null;
        else
            items = activity.noteStore.queryItems("combin_id<" + DatabaseUtils.sqlEscapeString(last), false, PAGE_SIZE);
        loaded = new ArrayList<NoteStoreItem>();
        // Null entries are dropped, so loaded can hold fewer than 25 notes.
        if (items != null)
            for (Object item : items)
                if (item != null)
                    loaded.add((NoteStoreItem) item);
    }

    @Override
    public void onComplete(int code, ApiException e) {
        // A failure keeps the current list, re-enables loading and shows retry; code 50000 is not
        // reported.
        if (code != 0) {
            activity.canLoadMore = true;
            activity.showRetry();
            if (code != 50000)
                activity.handleRequestError(code, e, -1);
            return;
        }
        if (loaded.size() > 0) {
            synchronized (activity.lock) {
                activity.timelineAdapter.notes.addAll(loaded);
            }
            // notesLoader then holds the same list object as the adapter.
            activity.notesLoader.notes = (ArrayList<NoteStoreItem>) activity.timelineAdapter.notes;
            activity.timelineAdapter.notifyDataSetChanged();
            activity.listView.setVisibility(View.VISIBLE);
            activity.pullView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            activity.canLoadMore = true;
            activity.showRetry();
        } else if (NotesUpdater.updating) {
            activity.pullView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            activity.canLoadMore = true;
            activity.showRetry();
        } else if (activity.mode == 12) {
            activity.notesLoader.refreshAfterCursor();
        } else {
            activity.notesLoader.loadMore();
        }
    }
}
