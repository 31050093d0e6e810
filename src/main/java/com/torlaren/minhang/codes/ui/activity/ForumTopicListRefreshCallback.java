/*
 * After a refresh request ends, whatever the result code, marks the list initialized and loads the
 * newest topics, the same load that opening the panel starts.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ForumTopicListRefreshCallback implements TaskListener {
	final ForumTopicListActivity activity;

	ForumTopicListRefreshCallback(ForumTopicListActivity activity) {
		this.activity = activity;
	}

	public void onComplete(int code, ApiException e) {
		this.activity.initialized = true;
		this.activity.loadTopics(-1L, -1L, false);
	}
}
