package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

/**
 * Start, end and size of a page for one NotesUpdater.
 */
class PageRange {
    public long pageEnd;
    public long pageSize;
    public long pageStart;
    final NotesUpdater updater;

    PageRange(NotesUpdater notesUpdater) {
        this.updater = notesUpdater;
    }
}
