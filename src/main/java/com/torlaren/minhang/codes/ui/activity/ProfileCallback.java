/*
 * Completion handler for the own-profile fetch in UserTimelineActivity. Success redraws the cover
 * and then the avatar, and for a non-manual fetch chains loadTimeline(false). Failures other than
 * code 50000 go to handleRequestError with -1.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * Own profile fetched: the cover and avatar are redrawn; unless the fetch was manual the
 * counts are fetched as well.
 */
class ProfileCallback implements TaskListener {
    final UserTimelineActivity activity;
    final boolean manual;

    ProfileCallback(UserTimelineActivity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        if (code == 0) {
            activity.updateCover();
            activity.updateAvatar();
            // With manual true the chain stops after the redraw.
            if (!manual)
                activity.loadTimeline(false);
        } else if (code != 50000) {
            activity.handleRequestError(code, e, -1);
        }
    }
}
