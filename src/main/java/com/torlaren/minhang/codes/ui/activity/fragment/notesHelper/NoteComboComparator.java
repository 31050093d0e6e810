/*
 * Orders note maps by their "combinId" strings in plain String order, so a list can be sorted
 * before its two ends are taken as a range. Every map must hold a non-null combinId, or compareTo
 * throws.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import java.util.Comparator;
import java.util.Map;

class NoteComboComparator
        implements Comparator
{
    final NotesUpdater notesUpdater;

    NoteComboComparator(NotesUpdater notesUpdater)
    {
        this.notesUpdater = notesUpdater;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareCombinId((Map)a, (Map)b);
    }

    public int compareCombinId(Map a, Map b) {
        return ((String)a.get("combinId")).compareTo((String)b.get("combinId"));
    }
}
