/*
 * Background task that reads activities from the local database into the activity's items, chosen
 * by requestMode, and sets pendingFlag when a page comes back short. Modes 1 and 3 load by
 * category, mode 2 loads entries created before the adapter's last item, and other modes change
 * nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.database.dao.ActivityDao;

class LoadListTask extends BaseTask
{
    final ActivityActivity activity;

    LoadListTask(ActivityActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void execute()
    {
        switch (activity.requestMode.intValue())
        {
        default:
            break;

        case 1:
        case 3:
            activity.items = ActivityDao.findActivitiesByCategory(activity.category);
            int i = activity.items.size();
            // Only mode 3 can set the flag here: with pageSize 20, 18 items set it and 19 clear
            // it.
            if (activity.requestMode.intValue() != 3 || i >= activity.pageSize - 1)
            {
                activity.pendingFlag = false;
            } else
            {
                activity.pendingFlag = true;
            }
            break;

        case 2:
            long lastCreateTime = activity.adapter.getLastCreateTime();
            // When the adapter returns -1, items is set to null and pendingFlag is left unchanged.
            if (lastCreateTime != -1L)
            {
                activity.items = ActivityDao.findActivitiesBefore(lastCreateTime, activity.category);
                if (activity.items.size() < activity.pageSize - 1)
                {
                    activity.pendingFlag = true;
                } else
                {
                    activity.pendingFlag = false;
                }
            } else
            {
                activity.items = null;
            }
            break;
        }
    }
}
