package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

import java.util.List;

/*default*/ class ChatListLoadCallback implements TaskListener {
	final TalkChatFragment fragment;
	final boolean reload;
	final List items;

	/*default*/ ChatListLoadCallback(TalkChatFragment fragment,boolean reload, List items) {
        this.fragment = fragment;
		this.reload = reload;
		this.items = items;
	}

	@Override
	public void onComplete(int statusCode, ApiException error) {
		if (reload) {
			fragment.chatAdapter.resetVisibleItems();
			fragment.chatAdapter.notifyDataSetChanged();
		}
		if (items.size() > 0) {
			fragment.bindChats(items);
		} else {
			fragment.loading = fragment.refreshPending = false;
			fragment.footerLoader.setState(0);
		}
		fragment.updateLoadingState();
	}
}
