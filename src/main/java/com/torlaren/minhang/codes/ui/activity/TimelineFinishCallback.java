/*
 * Closes the user timeline screen once the request succeeds. On any non-zero state the screen
 * stays open and the shared error handler receives the state and exception.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class TimelineFinishCallback implements TaskListener {

    final UserTimelineActivity activity;

    TimelineFinishCallback(final UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        if (state == 0) {
            activity.finish();
        } else {
            activity.handleRequestError(state, exception, -1);
        }
    }
}
