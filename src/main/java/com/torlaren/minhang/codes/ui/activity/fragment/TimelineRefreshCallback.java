/*
 * Completion listener for a timeline load. It passes any nonzero error code to the current
 * activity's handleRequestError and otherwise returns without action, whatever the refresh flag
 * holds.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class TimelineRefreshCallback
    implements TaskListener
{

    final boolean refresh;
    final TimelineFragment fragment;

    TimelineRefreshCallback(TimelineFragment timelineFragment, boolean flag)
    {
        fragment = timelineFragment;
        // Stored from the constructor flag and read only on success.
        refresh = flag;
    }

    @Override
    public void onComplete(int errorCode, ApiException e)
    {
        if(errorCode == 0) {
            if(refresh)
                return;
        }else
        {
            BaseActivity baseActivity = BaseActivity.currentActivity;
            baseActivity.handleRequestError(errorCode, e, -1);
            return;
        }
    }
}
