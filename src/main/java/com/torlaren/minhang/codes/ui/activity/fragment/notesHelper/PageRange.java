package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

/**
 * Start and end of a loaded page range for one NotesUpdater, and when it was loaded.
 */
class PageRange {
    public long pageEnd;
    public long loadedAt;
    public long pageStart;
    final NotesUpdater updater;

    PageRange(NotesUpdater notesUpdater) {
        this.updater = notesUpdater;
    }
}
