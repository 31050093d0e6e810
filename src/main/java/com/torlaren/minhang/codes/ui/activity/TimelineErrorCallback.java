/*
 * Reports failures of a timeline request and does nothing on success. A 403 shows a short
 * friend-limit toast, and any other non-zero state goes to the activity's shared error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class TimelineErrorCallback implements TaskListener {

    final UserTimelineActivity activity;

    TimelineErrorCallback(final UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        if (state != 0) {
            if (state == 403){
                Toast.makeText(activity, R.string.add_friend_limit, Toast.LENGTH_SHORT).show();
            } else {
                activity.handleRequestError(state, exception, -1);
            }
        }
    }
}
