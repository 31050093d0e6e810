package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

import java.util.ArrayList;

class EBooksListLoadCallback implements TaskListener
{
    final EBooksListActivity activity;

    EBooksListLoadCallback(EBooksListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException exception)
    {
        // On success the tabs come from a copy of bookTypeStore.getTypes(). On failure an empty list
        // is used, so addAllTab and refreshViews always run.
        if (userType == 0)
        {
        	activity.tabClassifies = new ArrayList<>(activity.bookTypeStore.getTypes());
        }
        else
        {
            activity.handleRequestError(userType, exception, -1);
            activity.tabClassifies = new ArrayList<>();
        }
        activity.addAllTab();
        activity.refreshViews();
    }
}
