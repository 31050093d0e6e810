/*
 * Click listener that passes the trimmed comment text and the input field to
 * UserTimelineActivity.sendComment.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * The comment bar's send button: sends the trimmed input as a comment on the selected note.
 */
class SendCommentListener implements View.OnClickListener {
    final UserTimelineActivity activity;

    SendCommentListener(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming turns "  nice  " into "nice", and input made only of spaces into "", which
        // sendComment receives as is.
        activity.sendComment(activity.commentInput.getText().toString().trim(), activity.commentInput);
    }
}
