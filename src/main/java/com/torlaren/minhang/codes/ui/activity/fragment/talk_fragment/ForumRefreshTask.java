package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.ForumRequest;

/*default*/ class ForumRefreshTask extends BaseTask {
	final TalkForumFragment fragment;

	ForumRefreshTask(TalkForumFragment fragment) {
        this.fragment = fragment;
	}

	@Override
	public void execute() {
		ForumRequest.forForumList().execute();
	}
}
