/*
 * Click handler that logs the press, flips ChatEntryActivity's voiceMode flag, and then has the
 * activity update its input area for the new mode.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class ChatVoiceToggleClickListener implements View.OnClickListener {
    final ChatEntryActivity activity;

    ChatVoiceToggleClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("聊天文本和语音切换按钮");
        activity.voiceMode = !activity.voiceMode; // switch status
        activity.updateInputMode();
    }
}
