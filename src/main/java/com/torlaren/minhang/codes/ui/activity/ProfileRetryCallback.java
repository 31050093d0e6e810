/*
 * Completion listener for the profile screen that redraws the user from the activity's current
 * fields. Its exception argument is not read.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ProfileRetryCallback implements TaskListener {

    final UserProfileActivity activity;

    ProfileRetryCallback(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        // Every state except 50000, success included, binds the user again.
        if (state != 50000)
            activity.bindUser();
    }
}
