/*
 * Stops the audio player, if one is set, whenever the screen pauses, after the base pause handling
 * has run.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import com.torlaren.minhang.codes.ui.widget.AudioPlayerView;

public abstract class TimelineBaseActivity extends BaseActivity {

    private AudioPlayerView audioPlayer;

    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null)
            audioPlayer.stop();
    }
}
