/*
 * After a successful reload, asks the timeline fragment to load nurse foods for the ids it builds,
 * and ignores failures.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class TimelineReloadCallback
    implements TaskListener
{

    final TimelineFragment fragment;

    TimelineReloadCallback(TimelineFragment timelineFragment)
    {
        fragment = timelineFragment;
    }

    @Override
    public void onComplete(int errorCode, ApiException e)
    {
        // The ids are built at completion time, from the fragment's state at that moment.
        if(errorCode == 0)
            fragment.loadNurseFoods(fragment.buildNurseFoodIds());
    }
}
