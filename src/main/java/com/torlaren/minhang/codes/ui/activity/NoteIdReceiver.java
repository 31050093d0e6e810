/*
 * Reads a note id from the broadcast's "noteid" extra and asks the note screen to refresh that
 * note; a missing extra passes null along.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoteIdReceiver extends BroadcastReceiver {
    final NoteDetailsActivity activity;

    NoteIdReceiver(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String note_id = intent.getStringExtra("noteid");
        activity.requestNoteRefresh(note_id);
    }
}
