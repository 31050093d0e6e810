/*
 * After a user fetch, loads that user from the local repository on success or reports the error.
 * Then it shows the user as the panel's only member and refreshes view visibility.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.ArrayList;
import java.util.List;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.User;

class ChatSettingUserCallback implements TaskListener {

    final ChatSettingActivity activity;

    ChatSettingUserCallback(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int respCode, ApiException ae) {
        activity.hideLoading();
        List<User> users = new ArrayList<User>();
        if (respCode == 0) {
            activity.user = UserRepository.getUser(activity.userId);
        } else {
            activity.handleRequestError(respCode, ae, -1);
        }

        // On failure, the user the activity already held is shown unchanged.
        users.add(activity.user);
        activity.memberPanel.setMembers(users, null);
        activity.updateViewVisibility();
        // firstResume is cleared only after visibility is updated.
        activity.firstResume = false;
    }
}
