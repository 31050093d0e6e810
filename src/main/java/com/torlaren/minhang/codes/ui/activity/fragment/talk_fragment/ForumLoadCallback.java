package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

/*default*/ class ForumLoadCallback implements TaskListener {
	final TalkForumFragment fragment;


    ForumLoadCallback(TalkForumFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onComplete(int statusCode, ApiException error) {
        BaseActivity.currentActivity.dismissLoading();
        if (statusCode == 0) {
            fragment.refreshForums(false);
            fragment.footerLoader.setState(0);
        } else {
            BaseActivity.currentActivity.handleRequestError(statusCode, error, -1);
            fragment.footerLoader.setState(1);
        }

        synchronized (TalkForumFragment.LOCK) {
            fragment.refreshing = false;
        }
    }
}
