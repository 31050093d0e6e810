/*
 * Receives a broadcast carrying an "entry" int, logs it and asks the home timeline fragment to
 * select the tab of that type.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * 广播接收, 设置当前tab的类型
 * 
 */
class EntryReceiver extends BroadcastReceiver
{

    final TabFragmentHomeTimeLine timeLine;

    EntryReceiver(TabFragmentHomeTimeLine timeline)
    {
        super();
        timeLine = timeline;
    }

    public void onReceive(Context context, Intent intent)
    {
        // An intent without the extra falls back to type 7.
        int entry = intent.getIntExtra("entry", 7);
        LogUtils.i("receiver", (new StringBuilder()).append("entry is ").append(entry).toString());
        timeLine.selectTabByType(entry);
    }
}
