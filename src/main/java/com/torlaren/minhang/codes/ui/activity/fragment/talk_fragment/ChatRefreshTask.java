package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;

/*default*/ class ChatRefreshTask extends BaseTask {
    final TalkChatFragment fragment;
    final boolean reload;

    ChatRefreshTask(TalkChatFragment fragment,boolean reload) {
        this.fragment = fragment;
        this.reload = reload;
    }

    @Override
    public void execute() {
        if (reload) {
            fragment.chatAdapter.loadChats();
        }
    }
}
