/*
 * Second half of the update chain: after each load it applies the result with handleNotification,
 * then starts the next load while updaterNotifications still has entries, so the queue drains one
 * entry at a time.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * Applies the notification TimelineNotesUpdater parsed, then parses the next queued one.
 */
class NotificationCallback implements TaskListener {
    final UserTimelineActivity activity;

    NotificationCallback(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        // Runs whatever the code, so a failed load does not stop the remaining entries.
        activity.handleNotification();
        if (activity.updaterNotifications.size() > 0)
            activity.loadNotifications();
    }
}
