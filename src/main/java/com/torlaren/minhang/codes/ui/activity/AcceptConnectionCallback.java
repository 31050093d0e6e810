/*
 * Handles the result of a connection request made from UserProfileActivity. State 0 refreshes the
 * activity's connection and user and switches to the connected view, 403 shows the limit toast,
 * and every other state goes to the activity's shared error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.UserRepository;

class AcceptConnectionCallback implements TaskListener {

	final UserProfileActivity activity;

	AcceptConnectionCallback(final UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int state, ApiException exception) {
		// On success, the connection and user are reread from local storage. The profile and chat
		// are shown, and both request panels are hidden.
		if (state == 0) {
			activity.loadConnection();
			Log.e("ProfileLog",state+"friend");
			// The connection is looked up by the pair of the current account's user id and the
			// profile's userId, after loadConnection has run.
			activity.connection = ConnectionDao.getConnection(
					AccountDao.getCurrentUserId(), activity.userId);
			activity.user = UserRepository.getUser(activity.userId);

			activity.findViewById(R.id.activity_user_profile).setVisibility(
					View.VISIBLE);
			activity.chatLayout.setVisibility(View.VISIBLE);
			activity.pendingPanel.setVisibility(View.GONE);
			activity.acceptPanel.setVisibility(View.GONE);
		} else if (state == 403) {
			Toast.makeText(activity, R.string.add_friend_limit, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Every other state is passed on with its exception and -1 as the last argument.
			activity.handleRequestError(state, exception, -1);
		}
	}
}
