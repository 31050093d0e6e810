package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

import org.json.JSONObject;

class TimelineJsonCallback extends LegacyResultCallback
{

    final TimelineFragment fragment;

    TimelineJsonCallback(TimelineFragment timelinefragment)
    {
        super();
        fragment = timelinefragment;
    }

    @Override
    public void onComplete(int statusCode, ApiException apiexception)
    {
        if(statusCode != 0) {
        	 BaseActivity baseactivity = BaseActivity.currentActivity;
             baseactivity.handleRequestError(statusCode, apiexception, -1);
             return;
        }
        fragment.firstResume = false;
        JSONObject jsonobject = (JSONObject)result;
        fragment.showBanner(jsonobject);
       
       
    }

   
}
