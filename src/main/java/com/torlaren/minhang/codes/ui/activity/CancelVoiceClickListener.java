/*
 * Cancels a pending voice message without sending it: it resets the voice state to the recording
 * state, hides the record overlay, stops the player and re-enables the voice button.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class CancelVoiceClickListener implements View.OnClickListener {

    final ChatEntryActivity activity;

    CancelVoiceClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("语音取消");
        activity.voiceState = activity.stateRecording;
        activity.recordOverlay.setVisibility(View.GONE);
        activity.stopPlayer();
        activity.voiceButton.setEnabled(true);//恢复按钮点击
    }

}
