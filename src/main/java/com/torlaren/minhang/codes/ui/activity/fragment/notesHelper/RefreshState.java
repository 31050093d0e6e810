package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

/**
 * Holds a refresh result code for one NotesUpdater.
 */
class RefreshState {
    public int code;
    final NotesUpdater updater;

    RefreshState(NotesUpdater notesUpdater) {
        this.updater = notesUpdater;
    }
}
