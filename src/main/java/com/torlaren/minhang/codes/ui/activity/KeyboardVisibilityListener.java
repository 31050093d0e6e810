/*
 * Global layout listener for UserTimelineActivity, called on each layout pass.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the root layout's visible height: when the soft keyboard goes away while the comment
 * bar is open, the bar closes too.
 */
class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UserTimelineActivity activity;

    KeyboardVisibilityListener(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // visibleRect and lastVisibleHeight live on the activity and carry over between calls.
        activity.rootLayout.getWindowVisibleDisplayFrame(activity.visibleRect);
        int height = activity.visibleRect.height();
        // -1 means there is no earlier measurement. Only growth counts as the keyboard closing,
        // for example 1100 to 1800 pixels; shrinking never closes the bar.
        if (activity.lastVisibleHeight != -1 && height > activity.lastVisibleHeight
                && activity.commentPanel.getVisibility() == View.VISIBLE) {
            activity.toggleCommentBox(false);
        }
        // Stored on every layout, so each call compares with the one before.
        activity.lastVisibleHeight = height;
    }
}
