/*
 * Reacts to a button in the chat settings confirmation dialog: confirming clears the chat history,
 * and any other button ends the member panel's editing mode.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ChatSettingDialogListener implements OnButtonClickListener {
    final ChatSettingActivity activity;

    ChatSettingDialogListener(ChatSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // -1 为确认按钮
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.clearChatHistory();
        } else {
            // memberPanel may be unset, so it is checked before use.
            if (activity.memberPanel != null) {
                activity.memberPanel.stopEditing();
            }
        }
    }
}
