package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.List;

class ForumListLoadCallback implements TaskListener {
    final TalkForumFragment fragment;
    final boolean reload;
    final List items;

    ForumListLoadCallback(TalkForumFragment fragment, boolean reload, List items) {
        this.fragment = fragment;
        this.reload = reload;
        this.items = items;
    }


    @Override
    public void onComplete(int statusCode, ApiException error) {
        if(reload){
            fragment.forumAdapter.refresh();
            fragment.forumAdapter.notifyDataSetChanged();
        }
        if (items.size()>0) {
            LogUtils.i("xxxxxxx", "yyyyyyyyyyyyyyyyyyyyyyyy");
            fragment.bindForumItems();
        } else {
            fragment.loading = false;
            fragment.footerLoader.setState(0);
        }
    }
}
