/*
 * Handles the reply to a connection request from the profile screen. Success restyles friendLayout
 * and sets friendLabel to the waiting_pass string. A 403 shows a long friend-limit toast, and
 * other failures go to the shared error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ProfileBackgroundCallback implements TaskListener {

    final UserProfileActivity activity;

    ProfileBackgroundCallback(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        if (state == 0) {
            activity.friendLayout.setBackgroundResource(R.drawable.drawable_7f0209f5);
            activity.friendLabel.setText(activity.getResources().getString(R.string.waiting_pass));
        } else if (state == 403){
            activity.toast.show(R.string.add_friend_limit, Toast.LENGTH_LONG);
        } else {
            activity.handleRequestError(state, exception, -1);
        }
    }
}
