/*
 * Toggles the choice screen's voice record between play and pause. It requires a record path and a
 * nonzero recordTime. It pauses a player that is playing, resumes an existing idle player, and
 * otherwise calls playVoiceRecord to start playback.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.view.View;

class ChoicePlayPauseToggleListener implements View.OnClickListener {
    final PublishInfoChoiceActivity activity;

    ChoicePlayPauseToggleListener(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ((activity.recordPath == null) || (activity.recordTime == 0)) {
            return;
        }
        if (activity.voicePlayer != null) {
            if (activity.voicePlayer.isPlaying()) {
                activity.voicePlayer.pause();
                return;
            }
            activity.voicePlayer.start();
            // The progress timer is restarted only on resume, never on pause.
            activity.startProgressTimer();
            return;
        }
        activity.playVoiceRecord();
    }
}
