/*
 * Sends the typed text as a type 1 message unless it is empty or only whitespace, in which case
 * only a toast is shown; for example, "   " trims to length 0. After sending, the button stays
 * disabled until SendMessageCallback enables it again.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class SendTextClickListener implements View.OnClickListener {
    final ChatEntryActivity activity;

    SendTextClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.inputEdit.getText().toString();
        if (text == null || text.length() <= 0 || text.trim().length() <= 0) {
            activity.toast.show(R.string.toast_message_have_empty, Toast.LENGTH_SHORT);
        } else {
            HztApp.logButtonClick("聊天文本");
            // 1: 文本消息
            activity.sendMessage(1);
            activity.sendButton.setClickable(false);
            activity.sendButton.setEnabled(false);
        }
    }
}
