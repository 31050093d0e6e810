/*
 * Cancels comment entry: it broadcasts that the note was updated, clears the reply target and
 * closes the comment screen.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;

class CommentCancelClickListener implements View.OnClickListener {

    final TimeLineCommentActivity activity;

    CommentCancelClickListener(final TimeLineCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NotesUpdater.broadcastUpdated(activity.noteId, activity);
        // Cleared before finishing so no reply target stays on the activity.
        activity.replyUserId = null;
        activity.finish();
    }
}
