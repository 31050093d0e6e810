/*
 * Click handler for the chat emoji button: it logs the press, then has ChatEntryActivity show or
 * hide its expression panel.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class EmojiPanelClickListener implements View.OnClickListener {
    final ChatEntryActivity activity;

    EmojiPanelClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("聊天表情框");
        activity.toggleExpressionPanel();
    }
}
