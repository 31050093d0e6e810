/*
 * Copies the title and position carried by a broadcast into MainActivity's static defaultTitle and
 * defaultTitleIndex fields, which every MainActivity instance shares.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FragmentTitleReceiver extends BroadcastReceiver {
    final MainActivity activity;

    FragmentTitleReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.defaultTitle = intent.getStringExtra("com.torlaren.jia.fragmenttitle_key");
        // The index falls back to 0 when the extra is absent, while a missing title becomes null.
        MainActivity.defaultTitleIndex = intent.getIntExtra("com.torlaren.jia.fragmentpostion_key", 0);
    }
}
