package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.UserRepository;

class ProfileRefreshCallback implements TaskListener {

    final UserProfileActivity activity;

    ProfileRefreshCallback(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        // On success the user is reread. The user is bound again only if the user is still
        // found locally.
        if (state == 0) {
            activity.user = UserRepository.getUser(activity.userId); // get new user info
            if (activity.user != null) {  // user still exists
                activity.bindUser();
            }
        } else {
            if (activity.user == null) {  // refresh failed and no local user: close this activity
                activity.finish();
            }
            // The error is reported even after finish has been requested.
            activity.handleRequestError(state, exception, -1);
        }
    }
}
