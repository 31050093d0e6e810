/*
 * Queue side of the user timeline's update chain. Broadcasts carrying a NotesUpdaterNotification
 * extra named "notification" are appended to activity.updaterNotifications under activity.lock.
 * loadNotifications starts only when the queue has just gone from empty to one entry.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotification;

/**
 * Queues each notes-updater broadcast for the user timeline; the first one queued starts the
 * parsing chain (TimelineNotesUpdater, then NotificationCallback drains the rest).
 */
class NotesUpdateReceiver extends BroadcastReceiver {
    final UserTimelineActivity activity;

    NotesUpdateReceiver(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotesUpdaterNotification notification = intent.getParcelableExtra("notification");
        // A broadcast without that extra is dropped before the queue is touched.
        if (notification == null)
            return;
        int size;
        synchronized (activity.lock) {
            activity.updaterNotifications.add(notification);
            size = activity.updaterNotifications.size();
        }
        // The size is read inside the lock, so when two broadcasts arrive close together only the
        // one that found the queue empty starts loading; sizes 1 then 2 start a single chain.
        if (size == 1)
            activity.loadNotifications();
    }
}
