package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatMessageReceiver extends BroadcastReceiver {
	final TalkChatFragment fragment;

	ChatMessageReceiver(TalkChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.newMessageCount++;
        fragment.refreshChats(true);
	}
}
