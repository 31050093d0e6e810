/*
 * Ends the member panel's editing mode on every touch event and returns false, so the touch is not
 * consumed and the view still handles it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatSettingTouchListener implements View.OnTouchListener {

    final ChatSettingActivity activity;

    ChatSettingTouchListener(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.memberPanel != null) {
            this.activity.memberPanel.stopEditing();
        }
        return false;
    }
}
