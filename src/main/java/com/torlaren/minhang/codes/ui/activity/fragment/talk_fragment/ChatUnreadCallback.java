package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;

/*default*/ class ChatUnreadCallback implements NotificationCallback {
	final TalkChatFragment fragment;


    ChatUnreadCallback(TalkChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(Object key, Object target, Object message) {
        updateChatUnread((String)key, (TalkChatFragment) target, (Integer) message);

    }
    /**
     * 更新未读消息数
     */
    public void updateChatUnread(String sender, TalkChatFragment fragment, Integer message) {

        this.fragment.unreadCount = 0;
        this.fragment.unreadCount+=message;

        this.fragment.preferences.putInt("chatUnread", this.fragment.unreadCount);
        this.fragment.refreshUnreadView();
    }
}
