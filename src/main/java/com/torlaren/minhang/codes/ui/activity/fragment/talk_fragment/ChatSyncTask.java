package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;

/*default*/ class ChatSyncTask extends BaseTask {
	final TalkChatFragment fragment;

	public TaskListener callback =new ChatSyncCallback(this);
	boolean reload;

	public ChatSyncTask(TalkChatFragment fragment,boolean reload) {
		this.fragment = fragment;
		this.reload=reload;
	}

	@Override
	public void execute() {
		fragment.chatAdapter.loadChats();
	}
}
