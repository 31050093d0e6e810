package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

/*default*/ class ChatRefreshCallback implements TaskListener {

	final TalkChatFragment fragment;

	/*default*/ChatRefreshCallback(TalkChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(int statusCode, ApiException error) {
		if (statusCode == 0) {
			fragment.chatAdapter.loadChats();
			fragment.chatAdapter.resetVisibleItems();
			fragment.chatAdapter.notifyDataSetChanged();
		} else {
			BaseActivity.currentActivity.handleRequestError(statusCode, error, -1);
		}
	}

}
