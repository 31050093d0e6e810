/*
 * Handles a request's result on the profile screen. Success refreshes visibility and then closes
 * the screen; any failure goes to the shared error handler and leaves the screen open.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ProfileDeleteCallback implements TaskListener {

    final UserProfileActivity activity;

    ProfileDeleteCallback(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        if (state == 0) {
            activity.refreshVisibility();
            activity.finish();
        } else {
            activity.handleRequestError(state, exception, -1);
        }
    }
}
