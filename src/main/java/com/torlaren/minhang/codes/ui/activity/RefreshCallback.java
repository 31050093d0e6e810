/*
 * Completes a history load started from the list's pull panel. On status 0 it reloads the
 * adapter's entries, keeps the previously shown rows in view and clears the activity's loading
 * flag. Any other status goes to the activity's error handling. stopListRefresh runs at the end
 * whatever the status.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.util.Log;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.ChatEntry;

import java.util.Calendar;

class RefreshCallback implements TaskListener {
    final ChatEntryActivity activity;

    RefreshCallback(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int status, ApiException e) {
        activity.showDefaultLoading();
        if (status == 0) {
            // 刷新UI
            if (activity.adapter != null) {
                int oldCount = activity.adapter.getCount();
                ChatEntry latestEntry = (ChatEntry) activity.adapter.getItem(0);
                // A null first item leads to loadEntries being called with no time bound at all.
                Calendar updateAfter = latestEntry != null ? latestEntry.createAt : null;
                if (updateAfter != null) {
                    activity.adapter.loadEntries(activity.chatId, null, updateAfter);
                } else {
                    activity.adapter.loadEntries(activity.chatId, null, null);
                }
                activity.adapter.notifyDataSetChanged();
                int currCount = activity.adapter.getCount();
                // The list jumps only when at least two rows were added: 20 rows becoming 21
                // causes no jump, while 20 becoming 50 selects position 30. Position 30 is where
                // the old first row lands when the 30 new rows come before it.
                if (currCount - 1 > oldCount) {
                    activity.listView.setSelection(currCount - oldCount);
                    Log.e("hzt", "chatEntryBackRefresh setSelection count" + (currCount - oldCount));
                }
            }
            activity.stopListRefresh();
            // The flag is cleared under activity.lock, the same lock RefreshListener holds while
            // checking it, so a later pull can start another load.
            synchronized (activity.lock) {
                activity.setLoadingFlag(false);
            }
        } else {
            activity.handleRequestError(status, e, -1);
        }
        activity.stopListRefresh();
    }
}
