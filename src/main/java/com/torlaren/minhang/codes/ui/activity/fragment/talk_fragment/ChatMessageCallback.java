package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.os.Message;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;

class ChatMessageCallback implements NotificationCallback {
	final TalkChatFragment fragment;

    ChatMessageCallback(TalkChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(Object key, Object target, Object message) {
        handleRefreshMessage((String)key,
                (TalkChatFragment) target, (Message) message);

    }

    public void handleRefreshMessage(String sender,
                                    TalkChatFragment fragment, Message message) {
        switch (message.what) {
            case 2:
                this.fragment.refreshChats(true);
                break;
            default:
                break;
        }
    }
}
