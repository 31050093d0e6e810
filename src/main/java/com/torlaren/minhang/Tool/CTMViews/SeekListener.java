/*
 * Seek bar listener for a KMediaController. While the thumb is dragged, it keeps the controls up
 * and sets seeking, which halts the progress loop, and each user move seeks the player. On release
 * it clears seeking, refreshes the display and restarts the loop with message 2.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener {
    SeekListener(KMediaController c) {
        controller = c;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        controller.showWithTimeout(3600000);
        controller.seeking = true;
        // stop the progress updates while dragging
        controller.handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // seeking must be false before message 2 is sent, or MediaHandler would stop posting
        // further updates.
        controller.seeking = false;
        controller.updateProgress();
        controller.updatePlayPauseButton();
        controller.showWithTimeout(0);
        controller.handler.sendEmptyMessage(2);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int value, boolean fromuser) {
        // Only user drags seek; progress set from code is ignored.
        if (fromuser && controller.mediaPlayer != null) {
            // The bar value is read as thousandths of the duration: duration 240000 and value 250
            // give 60000. The long product avoids int overflow on long media.
            long newpos = (long) controller.mediaPlayer.getDuration() * value / 1000L;
            controller.mediaPlayer.seekTo((int) newpos);
            if (controller.positionView != null)
                controller.positionView.setText(controller.formatTime((int) newpos));
        }
    }

    final KMediaController controller;
}
