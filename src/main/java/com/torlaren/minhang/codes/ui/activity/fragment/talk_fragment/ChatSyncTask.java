package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;

/*default*/ class ChatSyncTask extends BaseTask {
	final TalkChatFragment fragment;

	public TaskListener callback =new ChatSyncCallback(this);
	boolean flag;

	public ChatSyncTask(TalkChatFragment fragment,boolean flag) {
		this.fragment = fragment;
		this.flag=flag;
	}

	@Override
	public void execute() {
		fragment.chatAdapter.loadChats();
	}
}
