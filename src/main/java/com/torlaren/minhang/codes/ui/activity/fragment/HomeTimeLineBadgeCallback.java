/*
 * Shows or hides the home timeline's notice badge when the notification manager delivers an unread
 * count.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;

/**
 * 显示、隐藏HomeTimeLine页面的小黑点，提醒用户有新的消息
 * 
 *
 */
class HomeTimeLineBadgeCallback implements NotificationCallback
{

    final TabFragmentHomeTimeLine timeLine;

    HomeTimeLineBadgeCallback(TabFragmentHomeTimeLine timeline)
    {
        timeLine = timeline;
    }

    @Override
    public void onMessage(Object key, Object timeline, Object count)
    {
        updateBadge((String)key,(TabFragmentHomeTimeLine)timeline,(Integer)count);
    }
    public void updateBadge(String key,TabFragmentHomeTimeLine timeline,Integer count)
    {
        // Any positive count shows the badge, and zero or less hides it. The badge belongs to the
        // fragment given at construction, not to the timeline argument, and a null count would
        // fail on unboxing.
        if(count > 0)
            timeLine.noticeBadge.setVisibility(View.VISIBLE);
        else
            timeLine.noticeBadge.setVisibility(View.GONE);
    }
}
