/*
 * Refreshes the timeline's nurse header row when a task completes. On success the de-duplicated
 * nurse heads are set on headerAdapter and the change is announced. On failure, any heads already
 * queried are still shown by setting the items and reattaching the adapter to headerList.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class TimelineAdapterUpdateCallback
    implements TaskListener
{

    final TimelineFragment fragment;

    TimelineAdapterUpdateCallback(TimelineFragment timelineFragment)
    {
        fragment = timelineFragment;
    }

    @Override
    public void onComplete(int errorCode, ApiException e)
    {
        if(errorCode == 0)
        {
            fragment.headerAdapter.setItems(TimelineFragment.removeDuplicateNurseHeads(fragment.queryNurseHeads()));
            fragment.headerAdapter.notifyDataSetChanged();
            return;
        }
        // On this path queryNurseHeads runs twice, once for the size test and once for the items.
        if(fragment.queryNurseHeads().size() > 0)
        {
            fragment.headerAdapter.setItems(TimelineFragment.removeDuplicateNurseHeads(fragment.queryNurseHeads()));
            fragment.headerList.setAdapter(fragment.headerAdapter);
            return;
        } else
        {
            return;
        }
    }
}
