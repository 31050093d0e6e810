/*
 * Holds an offset and a length for paging, tied to the note screen that created it.
 */
package com.torlaren.minhang.codes.ui.activity;

class PagingState {
    public int offset ;
    public int length;

    PagingState(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    final NoteDetailsActivity activity;

}
