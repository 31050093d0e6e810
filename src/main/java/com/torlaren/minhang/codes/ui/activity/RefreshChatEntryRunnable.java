/*
 * Polls for new chat entries every 15 seconds. While the activity has not failed, it fetches
 * history unless a load is already running, then reposts itself; once the activity has failed, it
 * logs and stops.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.modules.logger.LogUtils;

class RefreshChatEntryRunnable implements Runnable {

    final ChatEntryActivity activity;

    RefreshChatEntryRunnable(ChatEntryActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFailed()){
            if (!this.activity.getLoadingFlag()){
                this.activity.fetchHistory();
            }
            activity.handler.postDelayed(this, 15000l);
        }else{
            LogUtils.d(ChatEntryActivity.TAG, "RefreshChatEntryRunnable:fail to refreash chatEntry");
        }
    }
}
