package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ForumTopicCommentsRefreshCallback implements TaskListener {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsRefreshCallback(ForumTopicCommentsActivity paramForumTopicCommentsActivity) {
		this.activity = paramForumTopicCommentsActivity;
	}

	/**
	 * On success the topic is reloaded before its comments are shown, and the adapter is notified
	 * last.
	 */
	public void onComplete(int paramInt, ApiException paramApiException) {
		if (paramInt == 0) {
			this.activity.topic = this.activity.loadTopic();
			this.activity.showComments(this.activity.topic);
			this.activity.adapter.notifyDataSetChanged();
		}else{
			this.activity.handleRequestError(paramInt, paramApiException, -1);
		}
		// Runs after both success and failure.
		this.activity.showDefaultLoading();
	}
}
