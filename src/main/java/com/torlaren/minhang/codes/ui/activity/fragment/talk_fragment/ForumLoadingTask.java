package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;

/*default*/ class ForumLoadingTask extends BaseTask {
    final TalkForumFragment fragment;

    final boolean flag;

    ForumLoadingTask(TalkForumFragment fragment, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void execute() {
        if (flag) {
            fragment.forumAdapter.loadForums();
        }

    }
}
