package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;
import com.torlaren.minhang.modules.logger.LogUtils;

/*default*/ class ForumUnreadCallback implements NotificationCallback {
	final TalkForumFragment fragment;

    ForumUnreadCallback(TalkForumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(Object key, Object target, Object message) {
        updateForumUnread((String)key, (TalkForumFragment) target, (Integer) message);
    }

    /**
     * 更新未读消息数
     */
    public void updateForumUnread(String sender, TalkForumFragment fragment,Integer message) {
        LogUtils.i("xxxxxxx","999999999999999999999999999999 --------"+message);

        this.fragment.unreadCount = 0 ;
        this.fragment.unreadCount += message;

        this.fragment.preferences.putInt("forumUnread", this.fragment.unreadCount);
        this.fragment.refreshView();
    }
}
