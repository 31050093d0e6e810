/*
 * On any broadcast, reloads the note through the screen's loadNote, stores it on the screen and
 * rebinds the views; any exception is caught and printed so the receiver does not throw.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoteReloadReceiver extends BroadcastReceiver {
    final NoteDetailsActivity activity;

    NoteReloadReceiver(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            activity.note = activity.loadNote();
            activity.bindNote(activity.note);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
