/*
 * Background task that fetches the user named by the activity's userId from the server, wrapping
 * the single id in a set for fetchUsers and passing false unchanged.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.HashSet;
import java.util.Set;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.UserRequest;

class ChatSettingRemoveTask extends BaseTask {

    final ChatSettingActivity activity;

    ChatSettingRemoveTask(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void execute() {
        Set<String> set = new HashSet<String>();
        set.add(activity.userId);
        UserRequest.fetchUsers(set, false);
    }
}
