/*
 * Broadcast receiver that, on any broadcast it receives, reloads ParentsClassRoomActivity's
 * picture books and replaces the activity's adapter with one built on the reloaded list, then
 * notifies it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.codes.ui.adapter.PictureBooksAdapter;

/**
 * 孩子班级信息的接收器
 *
 */
class ParentsClassDataReceiver extends BroadcastReceiver {

    final ParentsClassRoomActivity activity;

    ParentsClassDataReceiver(final ParentsClassRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * 重写了BroadcastReceiver的onReceive方法
     */
    @Override
    public void onReceive(Context context, Intent intent) {

    	// loadBooks runs first so that pictureBooks is already filled when the new adapter is
    	// built from it.
    	activity.loadBooks();
    	activity.adapter = new PictureBooksAdapter(
    			this.activity, activity.pictureBooks);
    	activity.adapter.notifyDataSetChanged();
    }
}
