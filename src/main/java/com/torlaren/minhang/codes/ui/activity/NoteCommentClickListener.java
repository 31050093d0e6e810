/*
 * Opens the comment writing screen for the current note, passing the note id and the user id being
 * replied to, both read from the note screen at click time.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

class NoteCommentClickListener implements View.OnClickListener {
    final NoteDetailsActivity activity;

    NoteCommentClickListener(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent writeComment = new Intent(activity, TimeLineCommentActivity.class);
        writeComment.putExtra("noteId", activity.noteId);
        writeComment.putExtra("replyUserId", activity.replyToUserId);
        activity.startActivity(writeComment);
    }
}
