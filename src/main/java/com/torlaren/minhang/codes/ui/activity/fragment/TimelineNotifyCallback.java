/*
 * Notification callback that marks the timeline fragment's questionnaire as showing and stores the
 * delivered combinId as pendingCombinId.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;

class TimelineNotifyCallback
    implements NotificationCallback
{

    final TimelineFragment fragment;

    TimelineNotifyCallback(TimelineFragment timelineFragment)
    {
        fragment = timelineFragment;
    }

    /*
     * 将问卷调查显示,设置combinId
     */
    @Override
    public void onMessage(Object key, Object fragment, Object combinId)
    {
    	handleNotification((String)key,(TimelineFragment) fragment,(String)combinId);
    }
    
    public void handleNotification(String key,TimelineFragment fragment,String combinId){
    	// Writes to the fragment captured at construction. The fragment argument shadows the field
    	// name and is not used, hence this.fragment.
    	this.fragment.questionnaireShowing = true;
        this.fragment.pendingCombinId = combinId;
    }
}
