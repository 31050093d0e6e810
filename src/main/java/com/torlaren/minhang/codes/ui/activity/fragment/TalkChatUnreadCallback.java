/*
 * Shows the chat badge on the talk fragment when the notification manager reports unread chats,
 * and hides it otherwise.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;

class TalkChatUnreadCallback
    implements NotificationCallback
{

    final TabFragmentTalk talkFragment;

    TalkChatUnreadCallback(TabFragmentTalk tabFragmentTalk)
    {
        talkFragment = tabFragmentTalk;
    }

    @Override
    public void onMessage(Object key, Object fragment, Object count)
    {
         updateChatBadge((String)key,(TabFragmentTalk)fragment,(Integer)count);
    }
    public void updateChatBadge(String key,TabFragmentTalk fragment,Integer number)
    {
        // The badge belongs to the captured fragment, so the key and fragment arguments are
        // unused, and a null count would throw on unboxing.
        if(number > 0)
            talkFragment.chatBadge.setVisibility(View.VISIBLE);
        else
            talkFragment.chatBadge.setVisibility(View.GONE);
    }
}
