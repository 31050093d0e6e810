/*
 * Inserts one NoteStoreItem into the timeline's note list at a given position, points the notes
 * updater at that same list and refreshes the adapter. It then scrolls to the top if the list is
 * visible.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.database.entity.NoteStoreItem;

import java.util.ArrayList;

/**
 * 集中添加NoteStoreItem
 * 
 */
class InsertNoteRunnable
    implements Runnable
{

    final int position;
    
    final NoteStoreItem item;
    final TimelineFragment fragment;

    InsertNoteRunnable(TimelineFragment timelineFragment, int position, NoteStoreItem noteStoreItem)
    {
        fragment = timelineFragment;
        this.position = position;
        item = noteStoreItem;
    }

    public void run()
    {
        // The list edit, the shared reference and the change notice all happen under updateLock,
        // so other holders of the lock never see them half done.
        synchronized(fragment.updateLock)
        {
            // position must be between 0 and the current size or add throws
            // IndexOutOfBoundsException, and 0 puts the item first.
            fragment.notesAdapter.notes.add(position, item);
            fragment.notesUpdater.notes = (ArrayList)fragment.notesAdapter.notes;
            fragment.notesAdapter.notifyDataSetChanged();
        }
        if(fragment.listView.getVisibility() == View.VISIBLE)
        {
            fragment.listView.setSelection(0);
            return;
        } else
        {
            return;
        }
    }
}
