/*
 * Completion handler for a ConnectionActivity request. It always hides loading, reloads and
 * redraws the list, and refreshes the friend count header. On the user's own profile it turns
 * kidMode off. Only success clears chat notification 2, and only failure calls handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.cache.NotificationHelper;

class ConnectionResultCallback implements TaskListener {

	final ConnectionActivity activity;

	ConnectionResultCallback(ConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int taskid, ApiException ex) {
		activity.hideLoading();
		switch (taskid) {
		case 0:
			// 如果是自己的主体，则清空通知
			if (activity.isOwnProfile) {
				NotificationHelper.cancelChatNotification(2);
				activity.adapter.kidMode = false;
			}
			activity.adapter.loadConnections();
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			if (activity.isOwnProfile) {
				activity.adapter.kidMode = false;
			}
			activity.adapter.loadConnections();
			activity.adapter.notifyDataSetChanged();
			
			// The error is reported after the list refresh, so the list is redrawn even when the
			// request failed.
			activity.handleRequestError(taskid, ex, -1);
			break;
		}
		// Runs after both branches, so the count header is updated on success and on failure.
		activity.updateFriendCountHeader();
	}
}
