/*
 * Background task that sends a ChatRequest built from the chosen users and stores the returned
 * chat id in selectedUserId.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.ChatRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存对话
 *
 */
class UserListSubmitTask extends BaseTask {

	final ChatWithActivity activity;

	private List users;

	public UserListSubmitTask(ChatWithActivity activity, List users) {
		this.activity = activity;
		this.users = users;
	}

	@Override
	public void execute() {
		// The users are copied into a new ArrayList, so the request gets its own list.
		ChatRequest cr = ChatRequest.ofCollection(new ArrayList(users));
		cr.execute();
		activity.selectedUserId = cr.getChatId();
	}
}
