/*
 * A Runnable that refreshes the view's media controller once each time it runs.
 */
package com.torlaren.minhang.codes.ui.widget;

class PlaybackTask implements Runnable {
    final AudioPlayerView view;

    PlaybackTask(AudioPlayerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.mediaController.refresh();
    }
}
