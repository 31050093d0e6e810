/*
 * Handles the JSON result of a timeline request. A nonzero status goes to the current activity's
 * error handling, while success clears the fragment's firstResume flag and passes the JSON object
 * to showBanner.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

import org.json.JSONObject;

class TimelineJsonCallback extends LegacyResultCallback
{

    final TimelineFragment fragment;

    TimelineJsonCallback(TimelineFragment timelineFragment)
    {
        super();
        fragment = timelineFragment;
    }

    @Override
    public void onComplete(int statusCode, ApiException apiException)
    {
        if(statusCode != 0) {
        	 BaseActivity baseActivity = BaseActivity.currentActivity;
             baseActivity.handleRequestError(statusCode, apiException, -1);
             return;
        }
        // firstResume is cleared only after a successful response, so a failed request leaves it
        // set.
        fragment.firstResume = false;
        JSONObject jsonobject = (JSONObject)result;
        fragment.showBanner(jsonobject);
       
       
    }

   
}
