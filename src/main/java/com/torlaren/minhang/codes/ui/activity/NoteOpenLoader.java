/*
 * Background task that records an emotion on one timeline note, first on the server through
 * CommentRequest and then locally through Note.addEmotionToNote. It then reports to itself through
 * onComplete. The request uses only the tail that CombinIdUtil.extractTail takes from combinId,
 * while the update broadcast carries the full combinId so timeline rows keyed by it can redraw.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.CommentRequest;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.database.entity.Note;

/**
 * Adds an emotion (like) to a timeline note, then marks the note in the local copy; callback
 * broadcasts the note as updated so the row redraws.
 */
class NoteOpenLoader extends BaseTask implements TaskListener {
    final UserTimelineActivity activity;
    final String combinId;
    final String noteId;
    final int position;
    final int emotion;
    /**
     * The task is its own listener, so the code that starts it can pass callback to receive the
     * onComplete below.
     */
    public final TaskListener callback = this;

    NoteOpenLoader(UserTimelineActivity activity, String combinId, int position, int emotion) {
        this.activity = activity;
        this.combinId = combinId;
        this.noteId = CombinIdUtil.extractTail(combinId);
        this.position = position;
        this.emotion = emotion;
    }

    @Override
    public void execute() throws Exception {
        new CommentRequest(noteId, emotion).execute();
        // Runs only after the request returned without throwing, so a failed request leaves the
        // local note unchanged.
        Note.addEmotionToNote(noteId, emotion);
    }

    @Override
    public void onComplete(int code, ApiException e) {
        if (code == 0) {
            NotesUpdater.broadcastUpdated(combinId, HztApp.appContext);
        } else if (code != 50000) {
            activity.handleRequestError(code, e, -1);
        }
    }
}
