/*
 * Completion handler for the counts request. On code 0, activity.user is replaced by a fresh
 * UserRepository read for activity.userId, and refreshHeader runs if reloadHeader is set. Codes
 * other than 0 and 50000 go to handleRequestError with -1.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.UserRepository;

/**
 * After the counts arrive the user is reread and the header redrawn; failures are reported.
 */
class TimelineCallback implements TaskListener {
    final UserTimelineActivity activity;
    final boolean reloadHeader;

    TimelineCallback(UserTimelineActivity activity, boolean reloadHeader) {
        this.activity = activity;
        this.reloadHeader = reloadHeader;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        if (code == 0) {
            activity.user = UserRepository.getUser(activity.userId);
            // With reloadHeader false the user field is still replaced; only the redraw is
            // skipped.
            if (reloadHeader)
                activity.refreshHeader();
        } else if (code != 50000) {
            activity.handleRequestError(code, e, -1);
        }
    }
}
