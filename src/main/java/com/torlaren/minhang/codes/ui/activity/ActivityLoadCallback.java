/*
 * Applies a finished load to the ActivityActivity list. It cancels one chat notification, gives
 * the fetched batch in activity.items to the adapter according to requestMode, and sets
 * pull-to-load from pendingFlag. It then resets the shared mode and batch.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.cache.NotificationHelper;

class ActivityLoadCallback implements TaskListener {
    final ActivityActivity activity;

    ActivityLoadCallback(ActivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int bizCode, ApiException error) {
        NotificationHelper.cancelChatNotification(0);

        // Modes 1 and 3 replace the adapter contents and mode 2 appends to them; any other mode,
        // such as the idle 0, leaves the adapter as it is but still notifies it.
        switch (activity.requestMode) {
            case 1:
            case 3:
                activity.adapter.setItems(activity.items);
                break;
            case 2:
                activity.adapter.appendItems(activity.items);
                break;
        }
        activity.adapter.notifyDataSetChanged();
        // When pendingFlag is set, pull-to-load is switched off; otherwise it is switched on.
        if (activity.pendingFlag) {
            activity.listView.setPullLoadEnable(false);
        }
        else {
            activity.listView.setPullLoadEnable(true);
        }
        activity.onLoadComplete();
        // Mode and batch are reset last, after the adapter and list view have used them.
        activity.requestMode = 0;
        activity.items.clear();
    }
}
