/*
 * Completion handler that rebuilds ChatWithActivity's teacher list from local UserManager records.
 * It reports any non-zero code but carries on anyway. For orgType 3 it adds only the users that
 * currentProfile can send chats to. It then clears firstLoad and calls buildGroups.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.UserManagerDao;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.database.entity.UserManager;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.List;

/**
 *
 * 获得所有老师的信息
 *
 */
class TeacherLoadCallback implements TaskListener {

    final ChatWithActivity activity;

    TeacherLoadCallback(ChatWithActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int taskid, ApiException ex) {
        activity.hideLoading();

        if (taskid != 0) {
            // The error is reported through BaseActivity.currentActivity, not through this
            // activity.
            BaseActivity.currentActivity.handleRequestError(taskid, ex, -1);
        }

        // The list is cleared even on error or for other org types, so the teacher group can end
        // up empty.
        activity.teachers.clear();
        List<UserManager> managers = UserManagerDao.findUserManagers(
                activity.currentUser.id, 2);

        // 只有机构类型为 3 时才加入可发送聊天的老师
        if (activity.currentUser.orgType == 3) {
            for (UserManager um : managers) {
                User u = com.torlaren.minhang.database.dao.UserRepository.getUser(um.userId);
                if (activity.currentProfile.canSendChatTo(u)) {
                    activity.teachers.add(u);
                }
            }
        }

        activity.firstLoad = false;
        LogUtils.e("教师数量：" + activity.teachers.size());
        activity.buildGroups();
    }
}
