/*
 * Stores tab selection state sent by broadcast into the home timeline fragment and then asks it to
 * refresh the title. The selected tab type decides what is stored: 9 puts the left sub-type into
 * thirdTitleState, 1 puts the left-from value into firstTitleState, and 8 puts the left sub-type
 * into secondTitleState.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabSelectReceiver extends BroadcastReceiver
{

    final TabFragmentHomeTimeLine timeLine;

    TabSelectReceiver(TabFragmentHomeTimeLine timeline)
    {
        super();
        timeLine = timeline;
    }

    public void onReceive(Context context, Intent intent)
    {
        int selectTabType = intent.getIntExtra("com.torlaren.minhang.jia.selectedtabtype", -1);
        int leftTabType = intent.getIntExtra("com.torlaren.minhang.jia.leftsbutype", -1);
        int leftValue = intent.getIntExtra("com.torlaren.minhang.jia.leftfrom", -1);
        switch(selectTabType)
        {
        default:
            break;

        case 9: // '\t'
            timeLine.thirdTitleState = leftTabType;
            break;

        case 1: // '\001'
            timeLine.firstTitleState = leftValue;
            break;

        case 8: // '\b'
            timeLine.secondTitleState = leftTabType;
            // When type 8 arrives without a left sub-type, the selected class id is kept as
            // chatUserId.
            if(leftTabType == -1)
                timeLine.chatUserId = intent.getStringExtra("com.torlaren.minhang.jia.selectedclassid");
            break;
        }
        // Runs for every broadcast, even for an unknown tab type that changed nothing.
        timeLine.updateTitleForSelected();
    }
}
