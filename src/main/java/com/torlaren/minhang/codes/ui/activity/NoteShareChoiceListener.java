/*
 * Passes the label of the chosen share-grid item to the NoteShareMenu stored on the note screen,
 * which decides what to do with it.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.IndexSelectListener;
import com.torlaren.minhang.database.entity.Sharable;

import java.util.List;

class NoteShareChoiceListener implements IndexSelectListener {
    final NoteMoreClickListener owner;
    final List items;

    NoteShareChoiceListener(NoteMoreClickListener owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onSelect(int which) {
        String choice = "";

        // An index outside the list leaves the label empty, and that empty label is still
        // forwarded.
        for (int i = 0; i < items.size(); i++) {
            if (which == i) {
                choice = ((Sharable) items.get(which)).mLabel;
            }
        }

        owner.activity.dataCache.onItemSelected(choice);
    }
}
