/*
 * Toggles voice recording from one button using a recording flag kept in this listener. The first
 * click stops the player and any voice playback, then starts recording. The next click stops the
 * recording and clears the flag. The flag is held only here and is not read from the activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.logger.LogUtils;

class RecordVoiceClickListener implements View.OnClickListener {

    final ChatEntryActivity activity;
    boolean recording;

    RecordVoiceClickListener(ChatEntryActivity activity) {
        this.activity = activity;
        recording = false;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("聊天语音");
        if (!recording) {
            activity.stopPlayer();
            activity.stopVoicePlayback();
            activity.startRecording();
            recording = true;

            LogUtils.e("record...");
        } else {
            activity.stopRecording();
            recording = false;
        }
    }

}
