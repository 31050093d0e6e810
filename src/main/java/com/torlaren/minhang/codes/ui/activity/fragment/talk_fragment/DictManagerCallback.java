package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.UserManagerDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.database.entity.UserManager;

import java.util.List;

class DictManagerCallback implements TaskListener {
	final TalkDictFragment fragment;

	/*default*/ DictManagerCallback(TalkDictFragment fragment){
		this.fragment =fragment;
	}

	@Override
	public void onComplete(int statusCode, ApiException error) {
		BaseActivity.currentActivity.hideLoading();
		if (statusCode != 0) {
			BaseActivity.currentActivity.handleRequestError(statusCode, error, -1);
		}
		// refresh managers information
		fragment.managers.clear();
		List<UserManager> userManagers = UserManagerDao
				.findUserManagers(fragment.currentOrg.id,
						2);
		if (3 == fragment.currentOrg.orgType) {
			for (UserManager manager : userManagers) {
				User user = UserRepository.getUser(manager.userId);
				if (fragment.chatPermission.canSendChatTo(user)) {
					fragment.managers.add(user);
				}
			}
		}
		fragment.loading = false;
		fragment.dictAdapter.setTeacherList(fragment.managers);
	}
}
