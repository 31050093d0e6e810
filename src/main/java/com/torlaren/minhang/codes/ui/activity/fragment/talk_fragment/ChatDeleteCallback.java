package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.dao.ChatExtraDao;

class ChatDeleteCallback implements TaskListener {
	final TalkChatFragment fragment;
	final String chatId;
	final int position;


	ChatDeleteCallback(TalkChatFragment fragment, String  chatId, int position){
		this.fragment=fragment;
		this.chatId =chatId;
		this.position =position;
	}

	@Override
	public void onComplete(int statusCode, ApiException error) {
		if (statusCode == 0) {
			ChatDao.deleteChat(chatId);
			ChatExtraDao.deleteChatExtra(chatId, 2);
			ChatExtraDao.deleteChatExtra(chatId, 1);
			ChatEntryDao.deleteChatEntries(chatId);

			fragment.refreshChats(false);
			fragment.removeChat(chatId, position);
		} else {
			BaseActivity.currentActivity.handleRequestError(statusCode, error, -1);
		}
	}
}
