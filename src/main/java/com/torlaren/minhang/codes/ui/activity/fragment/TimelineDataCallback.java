package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.ResultTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

import java.util.List;

class TimelineDataCallback extends ResultTask
{

    final TimelineFragment fragment;

    TimelineDataCallback(TimelineFragment timelinefragment)
    {
        super();
        fragment = timelinefragment;
    }

    @Override
    public void deliverResult(int statusCode, Object result, ApiException apiexception){
    	onDataLoaded(statusCode, (List)result, apiexception);
    }

    public void onDataLoaded(int statusCode, List result, ApiException apiexception)
    {
        if(result != null)
        {
            fragment.notesList.clear();
            fragment.notesList.addAll(result);
            fragment.showQuestionnaires();
        }
    }


    public boolean tryHandleError(int errorCode, ApiException apiexception)
    {
        BaseActivity baseactivity = BaseActivity.currentActivity;
        baseactivity.handleRequestError(errorCode, apiexception, -1);
        return super.tryHandleError(errorCode, apiexception);
    }

}
