/*
 * Cancels reply mode by clearing the reply target, so the next comment is sent without one, and
 * hides the reply bar.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ReplyCancelClickListener implements View.OnClickListener {

    final ForumTopicCommentsActivity activity;

    ReplyCancelClickListener(ForumTopicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.replyUserId = null;
        activity.replyBar.setVisibility(View.GONE);
    }
}
