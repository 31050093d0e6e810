package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class ChatSyncCallback implements TaskListener {
	final ChatSyncTask owner;


    ChatSyncCallback(ChatSyncTask owner){
        this.owner = owner;
    }

	@Override
	public void onComplete(int statusCode, ApiException error) {
		owner.fragment.chatAdapter.resetVisibleItems();
		owner.fragment.chatAdapter.notifyDataSetChanged();
		if (owner.reload && owner.fragment.refreshPending==true) {
			owner.fragment.footerLoader.setState(0);
			owner.fragment.refreshPending=false;
		}
		else if(owner.reload && !owner.fragment.refreshPending){
			owner.fragment.loadNextPage();
		}
		else {
			owner.fragment.loading= owner.fragment.refreshPending=false;
		}
		owner.fragment.updateLoadingState();
	}

}
