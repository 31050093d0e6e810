/*
 * Handles a click on the chat input field: it logs the click and calls the activity's
 * onVisibilityChanged(true).
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class InputClickListener implements View.OnClickListener {
    final ChatEntryActivity activity;

    InputClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("聊天输入框");
        activity.onVisibilityChanged(true);
    }
}
