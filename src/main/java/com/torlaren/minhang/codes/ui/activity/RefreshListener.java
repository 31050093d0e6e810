/*
 * Listener for the list's pull panel. Opening the panel passes the createAt of the adapter's first
 * item to loadHistory, or null when there is no adapter or no first item. Closing the panel stops
 * the list refresh.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.PanelStateListener;
import com.torlaren.minhang.database.entity.ChatEntry;

import java.util.Calendar;

class RefreshListener implements PanelStateListener {
    final ChatEntryActivity activity;

    RefreshListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        // 历史记录回查
        synchronized (activity.lock) {
            // While a load is flagged as in progress, opening the panel again starts nothing.
            // RefreshCallback clears this flag under the same lock.
            if (activity.getLoadingFlag()) {
                return;
            }
        }

        Calendar timeBefore = null;
        if (activity.adapter != null) {
            ChatEntry lastEntry = (ChatEntry) activity.adapter.getItem(0);
            if (lastEntry != null) {
                timeBefore = lastEntry.createAt;
            }
        }
        activity.loadHistory(timeBefore);
    }

    @Override
    public void onClose() {
        activity.stopListRefresh();
    }
}
