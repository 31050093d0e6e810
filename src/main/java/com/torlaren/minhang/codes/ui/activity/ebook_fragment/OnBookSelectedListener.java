/*
 * Implemented by the host activity to receive a tapped book's ID.
 */
package com.torlaren.minhang.codes.ui.activity.ebook_fragment;

public abstract interface OnBookSelectedListener
{
    public abstract void onBookSelected(String bookId);
}
