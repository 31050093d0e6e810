/*
 * Touch listener for UserTimelineActivity's mask view.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the mask over the timeline closes the comment bar.
 */
class CommentMaskTouchListener implements View.OnTouchListener {
    final UserTimelineActivity activity;

    CommentMaskTouchListener(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first event of a touch closes the bar and is consumed; the later events of that
        // gesture return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.toggleCommentBox(false);
            return true;
        }
        return false;
    }
}
