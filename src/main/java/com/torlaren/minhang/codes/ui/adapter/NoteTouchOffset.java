/*
 * Holds an x and y offset together with the presenter it was created for.
 */
package com.torlaren.minhang.codes.ui.adapter;

class NoteTouchOffset {
    final NoteItemPresenter adapter;
    public int offsetX;
    public int offsetY;

    NoteTouchOffset(NoteItemPresenter binder) {
        this.adapter = binder;
    }
}
