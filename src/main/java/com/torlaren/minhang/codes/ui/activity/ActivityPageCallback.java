/*
 * Callback for the activity page's current request, run once per request; it reads and writes
 * ActivityActivity's fields directly.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.database.dao.DictionaryDao;

class ActivityPageCallback implements TaskListener {
	final ActivityActivity activity;

	ActivityPageCallback(ActivityActivity activity) {
		this.activity = activity;
	}

	/**
	 * Success clears the unread entry and starts a follow-up load. Only failure ends loading here.
	 * currentRequest is cleared after both outcomes.
	 */
	public void onComplete(int code, ApiException e) {
		if (code == 0) {
			DictionaryDao.removeDictionary("com.torlaren.dictionary.key.hometimeline",
					"com.torlaren.dictionary.values.unread_activities");
			// trackThread receives what TaskUtils.start returns when loadListener is started with
			// refreshCallback as its listener.
			this.activity.trackThread(TaskUtils.start(activity.loadListener, activity.refreshCallback));
		}else{
			this.activity.handleRequestError(code, e, -1);
			this.activity.onLoadComplete();
			this.activity.dismissLoading();
		}
		// Cleared last, after any follow-up has been started, so the field is null once this
		// request's result is handled.
		this.activity.currentRequest = null;
	}
}
