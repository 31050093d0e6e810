/*
 * Rewinds the beep MediaPlayer to the start each time playback completes, so the next start
 * replays the whole sound.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.media.MediaPlayer;

class BeepRewindListener implements MediaPlayer.OnCompletionListener {

    final BarScannerActivity activity;

    BeepRewindListener(BarScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }

}
