/*
 * Receives the timeline's loaded notes, replaces notesList with them and shows the questionnaires.
 * Errors are routed to the current activity before the base class handles them.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.ResultTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

import java.util.List;

class TimelineDataCallback extends ResultTask
{

    final TimelineFragment fragment;

    TimelineDataCallback(TimelineFragment timelineFragment)
    {
        super();
        fragment = timelineFragment;
    }

    @Override
    public void deliverResult(int statusCode, Object result, ApiException apiException){
    	onDataLoaded(statusCode, (List)result, apiException);
    }

    public void onDataLoaded(int statusCode, List result, ApiException apiException)
    {
        // A null result leaves the existing notes and questionnaires untouched.
        if(result != null)
        {
            // Clearing first makes the contents match the result exactly instead of appending to
            // the previous load.
            fragment.notesList.clear();
            fragment.notesList.addAll(result);
            fragment.showQuestionnaires();
        }
    }


    public boolean tryHandleError(int errorCode, ApiException apiException)
    {
        BaseActivity baseActivity = BaseActivity.currentActivity;
        baseActivity.handleRequestError(errorCode, apiException, -1);
        // The base class's return value is passed through unchanged.
        return super.tryHandleError(errorCode, apiException);
    }

}
