package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class ChatStateCallback implements TaskListener {
	final TalkChatFragment fragment;

    ChatStateCallback(TalkChatFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public void onComplete(int statusCode, ApiException error) {
        if(statusCode==0){
            fragment.refreshChats(false);
            fragment.footerLoader.setState(0);
        } else {
            fragment.loading=fragment.refreshPending=false;
            fragment.updateLoadingState();
            BaseActivity.currentActivity.handleRequestError(statusCode, error, -1);
            fragment.footerLoader.setState(1);
        }
    }
}
