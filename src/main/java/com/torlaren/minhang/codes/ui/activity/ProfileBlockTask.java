/*
 * Background step that fetches the given set of user ids through UserRequest with the flag set to
 * true. Any exception is printed and swallowed, so the task always ends normally.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.Set;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.UserRequest;

class ProfileBlockTask extends BaseTask {

    final UserProfileActivity activity;
    final Set userIds;

    ProfileBlockTask(final UserProfileActivity activity, Set userIds) {
        this.activity = activity;
        this.userIds = userIds;
    }

    @Override
    public void execute() {
        try {
            UserRequest.fetchUsers(userIds, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
