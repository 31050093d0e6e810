/*
 * Ends the member panel's editing mode whenever its view gains or loses focus; the hasFocus flag
 * is ignored, and a missing panel is skipped.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ChatSettingFocusListener implements View.OnFocusChangeListener {
    final ChatSettingActivity activity;

    ChatSettingFocusListener(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (this.activity.memberPanel != null) {
            this.activity.memberPanel.stopEditing();
        }
    }
}
