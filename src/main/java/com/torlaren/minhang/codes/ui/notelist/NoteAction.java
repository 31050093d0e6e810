/*
 * An immutable value built for each link in a note's text. All three fields are final and set once
 * in the constructor; the code reading type decides what a tap does.
 */
package com.torlaren.minhang.codes.ui.notelist;

/**
 * One tappable entry in a note's text (a user, a location, "read more" and the like): its
 * label, its type (0 user, 7 update check, 1/3/5/6 inert, others a note) and the id it opens.
 */
public class NoteAction {
    public final String label;
    public final int type;
    public final String data;

    public NoteAction(String label, int type, String data) {
        this.label = label;
        this.type = type;
        this.data = data;
    }
}
