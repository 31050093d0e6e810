/*
 * Touch listener for NoteDetailsActivity's pager.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the pager's parent from intercepting touches, so horizontal swipes reach the pager.
 */
class NoteDetailsPagerTouchListener implements View.OnTouchListener {
    final NoteDetailsActivity activity;

    NoteDetailsPagerTouchListener(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Called on every event, so parent interception stays blocked for the whole gesture.
        // Returning false leaves each event to the pager's own handling.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
