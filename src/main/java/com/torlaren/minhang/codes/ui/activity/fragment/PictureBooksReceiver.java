/*
 * On its broadcast, sets the "picture_books" preference to "1" and shows the discover badge;
 * nothing here clears either.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class PictureBooksReceiver extends BroadcastReceiver {
    final MainActivity activity;

    PictureBooksReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.prefs.putStringSafe("picture_books", "1");
        activity.discoverBadge.setVisibility(View.VISIBLE);
    }
}
