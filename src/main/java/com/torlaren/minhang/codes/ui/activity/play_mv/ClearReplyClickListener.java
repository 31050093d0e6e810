/*
 * Click handler that drops the current reply target by nulling replyToId and hides the comment
 * input panel.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.view.View;

class ClearReplyClickListener implements View.OnClickListener {
    final PlayUserMvActivity activity;

    ClearReplyClickListener(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view){
        // Clearing the target means a later send passes a null replyToId to sendComment.
        activity.replyToId = null;
        activity.commentInputPanel.setVisibility(View.GONE);
    }
}
