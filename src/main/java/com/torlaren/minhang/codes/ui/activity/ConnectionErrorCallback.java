/*
 * Handles the end of the contact-delete task on ConnectionActivity. It hides the loading view,
 * then reloads the list on success and removes the local Connection record on 404. Any other code
 * goes to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.entity.Connection;

//删除联系人任务的回调处理
class ConnectionErrorCallback implements TaskListener {

	final ConnectionActivity activity;

	ConnectionErrorCallback(ConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int taskid, ApiException ex) {
		activity.hideLoading();

		if (taskid == 0) {
			// Code 0 is success: reload the connections, then redraw the list.
			activity.adapter.loadConnections();
			activity.adapter.notifyDataSetChanged();
		} else if (taskid == 404) {
			// 404 时删除本地记录
			Connection c = com.torlaren.minhang.database.dao.ConnectionDao.getConnection(
					activity.currentAccount.userid, activity.pendingValue);
			// If no matching local record exists, there is nothing to delete.
			if (c != null) {
				EntityDao.delete(c);
			}
		} else {
			activity.handleRequestError(taskid, ex, -1);
		}
	}
}
