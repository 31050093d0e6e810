/*
 * Applies loaded reports to the history list when the load task finishes. queryType 1 or 3
 * replaces the adapter's rows, 2 appends to them, and 0 or any other value leaves the rows as they
 * are, though the adapter is still notified.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.cache.NotificationHelper;

class DailyCheckHistoryRefreshListener implements TaskListener
{
    final DailyCheckHistoryActivity activity;

    DailyCheckHistoryRefreshListener(DailyCheckHistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException result)
    {
    	NotificationHelper.cancelChatNotification(0);
        switch (activity.queryType)
        {
            case 1:
            case 3:
                activity.adapter.setReports(activity.reports);
                break;

            case 2:
                activity.adapter.appendReports(activity.reports);
                break;

            default:
                break;
        }
        activity.adapter.notifyDataSetChanged();

        // When pendingFlag is set, pulling to load more is turned off.
        if (activity.pendingFlag)
        {
            activity.listView.setPullLoadEnable(false);
        }

        activity.onLoadComplete();

        // Resetting queryType and clearing reports stops the next completion from reapplying this
        // batch. If setReports kept the same list object, this clear would also empty the adapter.
        activity.queryType = 0;
        activity.reports.clear();
    }
}
