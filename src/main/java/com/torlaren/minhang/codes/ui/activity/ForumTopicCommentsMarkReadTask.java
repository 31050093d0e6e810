package com.torlaren.minhang.codes.ui.activity;

import java.util.HashSet;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.TopicCommentRequest;

class ForumTopicCommentsMarkReadTask extends BaseTask {
	final ForumTopicCommentsActivity activity;

	ForumTopicCommentsMarkReadTask(ForumTopicCommentsActivity paramForumTopicCommentsActivity) {
		this.activity = paramForumTopicCommentsActivity;
	}

	/**
	 * The fetch takes a set of ids, so the one topic id goes into a one-element set.
	 */
	public void execute() {
		HashSet localHashSet = new HashSet();
		localHashSet.add(this.activity.topicId);
		TopicCommentRequest.createTopicFetch(localHashSet, true, false).execute();
	}
}
