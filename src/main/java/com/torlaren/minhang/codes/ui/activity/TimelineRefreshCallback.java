/*
 * Reacts to a connection change on the timeline. Success rereads the connection between the
 * current account and the timeline user, updates the action bar and reloads connections with true.
 * A 403 shows a friend-limit toast, and other states go to the shared error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;

class TimelineRefreshCallback implements TaskListener {

    final UserTimelineActivity activity;

    TimelineRefreshCallback(final UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
        if (state == 0) {
            // Reread before updateActionBar so the bar reflects the new connection.
            activity.connection = ConnectionDao.getConnection(AccountDao.getCurrentUserId(), activity.userId);
            activity.updateActionBar();
            activity.loadConnections(true);
        } else if (state == 403){
            Toast.makeText(activity, R.string.add_friend_limit, Toast.LENGTH_SHORT).show();
        } else {
            activity.handleRequestError(state, exception, -1);
        }
    }
}
