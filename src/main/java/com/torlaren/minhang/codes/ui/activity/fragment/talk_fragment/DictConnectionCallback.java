package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.User;

import java.util.List;

/*default*/ class DictConnectionCallback implements TaskListener {
	final TalkDictFragment fragment;

	/*default*/ DictConnectionCallback(TalkDictFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onComplete(int statusCode, ApiException error) {
		if (statusCode == 0) {
			// refresh connection information
			fragment.friends.clear();
			String userId = AccountDao.getCurrentUserId();
			List<Connection> accepted = ConnectionDao
					.listAcceptedConnections(userId);
			for (Connection c : accepted) {
				User u = UserRepository.getUser(c.friendId);
				if (u != null) fragment.friends.add(u);
			}
			fragment.dictAdapter.setFriendList(fragment.friends);
		} else {
			BaseActivity.currentActivity.handleRequestError(statusCode, error, -1);
		}
	}
}
