/*
 * Dismisses input when a touch is released. It hides the soft keyboard bound to the content
 * editor's window. When the panel helper reports state 0, it also hides the panel.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final PublishInfoActivity activity;

    HideKeyboardTouchListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
            }

            if (activity.keyboardPanelHelper.getPanelState() == 0) {
                activity.keyboardPanelHelper.hidePanel();
            }
        }
        // Returning true for every event, down and move included, makes the view take the whole
        // gesture, so the matching ACTION_UP arrives here.
        return true;
    }
}
