/*
 * Play/pause toggle for a recorded voice clip. When a media player exists, it pauses or resumes
 * that player and swaps the icon and hint text to match. When there is no player yet, it asks the
 * activity to start playing the recording.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class PlayVoiceClickListener implements View.OnClickListener {
    final ChatEntryActivity activity;

    PlayVoiceClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("播放语音");
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.pause();
                activity.playImageView.setImageResource(R.drawable.chat_images_chat_play_normal);
                activity.playHintText.setText(R.string.audio_play);
            } else {
                activity.mediaPlayer.start();
                activity.playImageView.setImageResource(R.drawable.chat_images_chat_pause_normal);
                activity.playHintText.setText(R.string.audio_pause);
            }
            // Without this return, a pause or resume would also fall through to playRecordedVoice.
            return;
        }
        activity.playRecordedVoice();
    }

}
