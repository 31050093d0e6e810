/*
 * Shows the forum badge on the talk fragment when the notification manager reports unread forum
 * items, and hides it otherwise.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;

class TalkForumUnreadCallback
    implements NotificationCallback
{

    final TabFragmentTalk talkFragment;

    TalkForumUnreadCallback(TabFragmentTalk tabFragmentTalk)
    {
        talkFragment = tabFragmentTalk;
    }

    @Override
    public void onMessage(Object key, Object fragment, Object count)
    {
        updateForumBadge((String)key,(TabFragmentTalk)fragment,(Integer)count);
    }
    public void updateForumBadge(String key,TabFragmentTalk fragment,Integer number)
    {
        // For example, a count of 3 shows forumBadge and 0 hides it. Only the fragment passed at
        // construction is touched, and a null count would throw on unboxing.
        if(number > 0)
            talkFragment.forumBadge.setVisibility(View.VISIBLE);
        else
            talkFragment.forumBadge.setVisibility(View.GONE);
    }
}
