/*
 * Treats a touch as a tap on the note and opens its details when the finger lifts within 10 pixels
 * of the point where it went down, on both axes. Every event is still passed to the view's own
 * onTouchEvent, and that result is returned.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.torlaren.minhang.database.entity.Note;

class NoteTapListener implements View.OnTouchListener {
    final NoteItemPresenter adapter;
    private int downX;
    private int downY;
    private Note note;

    public NoteTapListener(NoteItemPresenter binder, Note note) {
        this.adapter = binder;
        // -1 marks that no down event has been seen yet, so an up event without a prior down opens
        // nothing.
        this.downX = -1;
        this.downY = -1;
        this.note = note;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int y = (int) event.getY();
                // counts as a tap only if the finger moved less than 10px
                if (this.downX != -1 && this.downY != -1 && Math.abs(this.downX - upX) < 10 && Math.abs(this.downY - y) < 10) {
                    this.adapter.openNoteDetails(this.note, 0);
                }
        }

        return view.onTouchEvent(event);
    }
}
