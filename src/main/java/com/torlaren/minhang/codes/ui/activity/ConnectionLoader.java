/*
 * Background task run by UserTimelineActivity to refresh its user.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.UserRequest;
import com.torlaren.minhang.database.dao.UserRepository;

import java.util.Set;

/**
 * Fetches the timeline's user from the server and rereads it; TimelineLoadCallback then
 * redraws the header.
 */
class ConnectionLoader extends BaseTask {
    final UserTimelineActivity activity;
    final Set<String> userIds;

    ConnectionLoader(UserTimelineActivity activity, Set<String> userIds) {
        this.activity = activity;
        this.userIds = userIds;
    }

    @Override
    public void execute() throws Exception {
        // The set of ids comes from the caller, and false is passed as the second argument.
        // Afterwards activity.user is reread from local storage by activity.userId, whether or not
        // that id was in the set.
        UserRequest.fetchUsers(userIds, false);
        activity.user = UserRepository.getUser(activity.userId);
    }
}
