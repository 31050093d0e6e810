/*
 * Completes a comment refresh: on code 0 it reloads the topic, shows its comments and redraws the
 * list; otherwise handleRequestError gets the code with -1.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ForumTopicCommentsRefreshCallback implements TaskListener {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsRefreshCallback(ForumTopicCommentsActivity activity) {
		this.activity = activity;
	}

	public void onComplete(int code, ApiException e) {
		if (code == 0) {
			this.activity.topic = this.activity.loadTopic();
			this.activity.showComments(this.activity.topic);
			this.activity.adapter.notifyDataSetChanged();
		}else{
			this.activity.handleRequestError(code, e, -1);
		}
		// hideLoading runs on both paths, after success and after an error.
		this.activity.hideLoading();
	}
}
