/*
 * Progress listener given to the audio download request; it ignores all progress updates.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.codes.request.ProgressListener;

class AudioPlayerCallback implements ProgressListener {
    final AudioPlayer player;

    AudioPlayerCallback(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onProgress(int percent) {
    }
}
