/*
 * Background task that sends a topic fetch request for the activity's topic, with
 * createTopicFetch's two flags set to true and false.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.HashSet;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.TopicCommentRequest;

class ForumTopicCommentsMarkReadTask extends BaseTask {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsMarkReadTask(ForumTopicCommentsActivity activity) {
		this.activity = activity;
	}

	public void execute() {
		// createTopicFetch takes a set, so the single id is wrapped in a new HashSet.
		HashSet topicIds = new HashSet();
		topicIds.add(this.activity.topicId);
		TopicCommentRequest.createTopicFetch(topicIds, true, false).execute();
	}
}
