/*
 * Task that fetches a single user by wrapping its id in a one-element set, because
 * UserRequest.fetchUsers takes a set of ids.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.UserRequest;

import java.util.HashSet;
import java.util.Set;

final class UserIdTask extends BaseTask {

    final String userId;

    UserIdTask(String userId) {
        this.userId = userId;
    }

    @Override
    public void execute() {
        Set<String> userIds = new HashSet<String>();
        userIds.add(userId);
        UserRequest.fetchUsers(userIds, true);
    }
}
