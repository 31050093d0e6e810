package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ProfileBackgroundCallback implements TaskListener {

    final UserProfileActivity activity;

    ProfileBackgroundCallback(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        // Success updates the friend layout background and label. A 403 shows a long toast instead
        // of generic handling.
        if (state == 0) {
            activity.friendLayout.setBackgroundResource(2130840053);
            activity.friendLabel.setText(activity.getResources().getString(2131101133));
        } else if (state == 403){
            activity.toast.show(2131099741, Toast.LENGTH_LONG);
        } else {
            activity.handleRequestError(state, exception, -1);
        }
    }
}
