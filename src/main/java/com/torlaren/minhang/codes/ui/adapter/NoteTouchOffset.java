package com.torlaren.minhang.codes.ui.adapter;

class NoteTouchOffset {
    final NoteItemBinder adapter;
    public int offsetX;
    public int offsetY;

    NoteTouchOffset(NoteItemBinder binder) {
        this.adapter = binder;
    }
}
