/*
 * Passes each download progress value from the signed audio request unchanged to the player's
 * loading ring.
 */
package com.torlaren.minhang.codes.ui.widget;

import com.torlaren.minhang.codes.request.ProgressListener;

class AudioProgressListener implements ProgressListener {

    final AudioPlayerView playerView;

    AudioProgressListener(AudioPlayerView view) {
        playerView = view;
    }

    @Override
    public void onProgress(int progress) {
        playerView.progressBar.setProgress(progress);
    }
}
