/*
 * Toggles recording, and only in inputState 1 or 2. When not recording, it resets the voice player
 * and starts recording; otherwise it stops the recording.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class VoiceRecordToggleListener implements View.OnClickListener {
    final PublishInfoActivity activity;

    VoiceRecordToggleListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HztApp.logButtonClick("发布语音");
        if ((activity.inputState != 1) && (activity.inputState != 2))
            return;
        if (!activity.recording) {
            // The player is reset before the recorder starts, not after.
            activity.resetVoicePlayer();
            activity.startRecording();
            return;
        }
        activity.stopRecording();

    }
}
