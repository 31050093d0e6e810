/*
 * Handles the result of loading a forum topic with its comments. On success it reads the topic
 * back through loadTopic, binds it to the topic header view and refreshes. Code 80000 shows a
 * not-found toast, caches the topic summary and closes the activity. Any other code goes to
 * handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ForumTopicCommentsLoadCallback implements TaskListener {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsLoadCallback(ForumTopicCommentsActivity activity) {
		this.activity = activity;
	}

	public void onComplete(int code, ApiException e) {
		if (code == 0) {
			this.activity.topic = this.activity.loadTopic();
			this.activity.topicView.bind(this.activity.topic, this.activity);
			this.activity.refreshTopic();
		} else if (code == 80000) {
			this.activity.toast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_SHORT);
			this.activity.cacheTopicSummary();
			this.activity.finish();
		} else {
			this.activity.handleRequestError(code, e,-1);
		}
	}
}
