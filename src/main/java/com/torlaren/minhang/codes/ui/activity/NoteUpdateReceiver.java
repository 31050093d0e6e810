/*
 * Listens for note update notifications and, when one reports comment changes for the note on
 * screen, asks the screen to update using the new comment id.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotification;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotificationItem;

import java.util.List;

class NoteUpdateReceiver extends BroadcastReceiver {
    final NoteDetailsActivity activity;

    NoteUpdateReceiver(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is expected to carry a "notification" parcelable; it is read without a null
        // check.
        NotesUpdaterNotification notification
                = intent.getParcelableExtra("notification");
        // flag 8: comments of a note changed
        if((notification.updateFlags & 8) != 0) {
            List<NotesUpdaterNotificationItem> notifications
                    = (List<NotesUpdaterNotificationItem>)notification.items;
            for(NotesUpdaterNotificationItem item : notifications) {
                // Items with no old combined id are skipped; the tail of the old id is compared
                // with this screen's note id, and the tail of the new id becomes the comment id.
                if(item.oldCombinId != null) {
                    String noteId = CombinIdUtil.extractTail(item.oldCombinId);
                    if(null == noteId || !noteId.equals(activity.noteId))
                        continue;
                    String commentId = CombinIdUtil.extractTail(item.combinId);
                    activity.requestNoteUpdate(commentId);
                    // Only the first matching item triggers an update; the rest of the batch is
                    // ignored.
                    return;
                }
            }
        }
    }
}
