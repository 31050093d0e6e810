/*
 * First stage of loading check history. A result code of 0 starts loadTask with the refresh
 * listener as its completion callback and tracks the thread. Any other code reports the error,
 * ends loading and dismisses the progress dialog. Both paths clear taskThread.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskUtils;

class DailyCheckHistoryFetchListener implements TaskListener
{
    final DailyCheckHistoryActivity activity;

    DailyCheckHistoryFetchListener(DailyCheckHistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException exception)
    {
        if (userType == 0)
        {
            activity.trackThread(TaskUtils.start(activity.loadTask, activity.refreshListener));
        }
        else
        {
            activity.handleRequestError(userType, exception, -1);
            activity.onLoadComplete();
            activity.dismissProgressDialog();
        }

        activity.taskThread = null;
    }
}
