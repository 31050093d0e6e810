/*
 * Completion listener for a home timeline load that does nothing on success and hands any nonzero
 * error code to the current activity's request error handling.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class HomeTimeLineLoadCallback
    implements TaskListener
{

    final TabFragmentHomeTimeLine timeLine;

    HomeTimeLineLoadCallback(TabFragmentHomeTimeLine timeline)
    {
        timeLine = timeline;
    }

    @Override
    public void onComplete(int errorCode, ApiException e)
    {
        if(errorCode != 0)
        {
            // Uses the activity held in the static BaseActivity.currentActivity at the moment the
            // callback fires.
            BaseActivity activity = BaseActivity.currentActivity;
            activity.handleRequestError(errorCode, e, -1);
        }
    }
}
