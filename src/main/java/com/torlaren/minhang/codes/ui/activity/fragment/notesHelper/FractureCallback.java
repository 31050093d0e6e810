/*
 * Completion listener for a fracture refresh. A nonzero code is logged, and then the request's own
 * results are broadcast as a refresh with success false. Last, the updater's queued notifications
 * are flushed, which also clears its shared updating flag.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.NotesRequest;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.List;

class FractureCallback
        implements TaskListener
{
    final NotesUpdater owner;
    final NotesRequest request;

    FractureCallback(NotesUpdater notesUpdater, NotesRequest notesRequest)
    {
        this.owner = notesUpdater;
        this.request = notesRequest;
    }

    @Override
    public void onComplete(int code, ApiException exception) {
        if (code != 0) {
            LogUtils.e(String.format("%s - refreshFracture failed, code:%d", owner.tag, code));
        }
        List results = request.getResults();
        owner.broadcastRefresh(code, results, Boolean.valueOf(false));
        // Flushing comes after the refresh broadcast, so queued notices go out behind it.
        owner.flushNotifications();
    }
}
