package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;

/*default*/ class ForumLoadingTask extends BaseTask {
    final TalkForumFragment fragment;

    final boolean reload;

    ForumLoadingTask(TalkForumFragment fragment, boolean reload) {
        this.fragment = fragment;
        this.reload = reload;
    }

    @Override
    public void execute() {
        if (reload) {
            fragment.forumAdapter.loadForums();
        }

    }
}
