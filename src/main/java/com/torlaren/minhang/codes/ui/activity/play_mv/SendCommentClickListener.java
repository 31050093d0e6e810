/*
 * Sends the trimmed comment text together with the current replyToId, and ignores the click when
 * the text is empty.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.view.View;

class SendCommentClickListener implements View.OnClickListener {
    final PlayUserMvActivity activity;

    SendCommentClickListener(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view){
        // Trimming means input made only of spaces is never sent.
        String message = activity.commentInput.getText().toString().trim();
        if(message.length() > 0) {
            // replyToId is passed as it is and is null after ClearReplyClickListener has run.
            activity.sendComment(message, activity.replyToId);
        }
    }
}
