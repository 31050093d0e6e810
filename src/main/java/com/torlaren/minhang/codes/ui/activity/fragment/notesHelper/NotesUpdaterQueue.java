/*
 * Keeps one process-wide first-in, first-out list of NotesUpdaterNotification objects, reached
 * through getInstance.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import java.util.ArrayList;
import java.util.List;

public final class NotesUpdaterQueue {
    private static NotesUpdaterQueue INSTANCE = new NotesUpdaterQueue();
    private List notifications = new ArrayList();

    private NotesUpdaterQueue() {
    }

    public static NotesUpdaterQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(NotesUpdaterNotification notesUpdaterNotification) {
        // Null notifications are dropped, so a null from poll always means the queue is empty.
        if (notesUpdaterNotification != null) {
            this.notifications.add(notesUpdaterNotification);
        }
    }

    public NotesUpdaterNotification poll() {
        if (this.notifications.isEmpty()) {
            return null;
        }
        NotesUpdaterNotification notesUpdaterNotification = (NotesUpdaterNotification) this.notifications.get(0);
        // Removing index 0 shifts every remaining element of the ArrayList, so each poll takes
        // time in proportion to the queue length.
        this.notifications.remove(0);
        return notesUpdaterNotification;
    }

    public Boolean isEmpty() {
        return this.notifications.isEmpty();
    }
}
