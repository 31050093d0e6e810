/*
 * Pairs a string key with a long timestamp and keeps a reference to the NotesUpdater it belongs
 * to.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

class TimedEntry {
    public String key;
    public long timestamp;
    final NotesUpdater updater;

    public TimedEntry(NotesUpdater notesUpdater, long timestamp, String key) {
        this.updater = notesUpdater;
        this.timestamp = timestamp;
        this.key = key;
    }
}
