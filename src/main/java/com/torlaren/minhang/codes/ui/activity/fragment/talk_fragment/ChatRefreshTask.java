package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;

/*default*/ class ChatRefreshTask extends BaseTask {
    final TalkChatFragment fragment;
    final boolean flag;

    ChatRefreshTask(TalkChatFragment fragment,boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void execute() {
        if (flag) {
            fragment.chatAdapter.loadChats();
        }
    }
}
