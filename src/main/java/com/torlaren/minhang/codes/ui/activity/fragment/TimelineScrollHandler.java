/*
 * Handler that moves the timeline's questionnaire pager to the page index held in the fragment's
 * unusedCounter whenever any message arrives.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 切换问卷调查的轮播页
 * 
 */
class TimelineScrollHandler extends Handler
{

    final TimelineFragment fragment;

    TimelineScrollHandler(TimelineFragment timelineFragment)
    {
        super();
        fragment = timelineFragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        // The message contents are ignored, so whoever posts must update unusedCounter first.
        fragment.questionnairePager.setCurrentItem(fragment.unusedCounter);
    }
}
