/*
 * After a timeline load, success refreshes the header. Failure is reported through the shared
 * error handler, and then the screen closes if no user is loaded.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class TimelineLoadCallback implements TaskListener {

    final UserTimelineActivity activity;

    TimelineLoadCallback(final UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        if (state == 0) {
            activity.refreshHeader();
            if (activity.user.type == 2) {
            }
        } else {
            activity.handleRequestError(state, exception, -1);
            // The error is reported first; only then does a screen without a user close.
            if (activity.user == null) {
                activity.finish();
            }
        }
    }
}
