/*
 * Confirms a recorded voice message. It re-enables the voice button, stops the player, resets the
 * voice state to recording and hides the overlay. It then sends a type 2 message only if
 * recordSeconds is at least 1, so a zero-second recording is dropped without notice.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class SendVoiceClickListener implements View.OnClickListener {

    final ChatEntryActivity activity;

    SendVoiceClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.voiceButton.setEnabled(true);//恢复按钮点击
        HztApp.logButtonClick("发送语音");
        activity.stopPlayer();
        activity.voiceState = activity.stateRecording;
        activity.recordOverlay.setVisibility(View.GONE);
        if (activity.recordSeconds >= 1) {
            // 2: 语音消息
            activity.sendMessage(2);
        }
    }

}
