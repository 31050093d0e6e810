package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

/**
 * Holds the insertion index a range search of one NotesUpdater reports.
 */
class RefreshState {
    public int index;
    final NotesUpdater updater;

    RefreshState(NotesUpdater notesUpdater) {
        this.updater = notesUpdater;
    }
}
