/*
 * Click listener that jumps playback back 5000 ms, then refreshes the progress display and shows
 * the controls.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
    RewindClickListener(KMediaController c) {
        controller = c;
    }

    @Override
    public void onClick(View v) {
        if (controller.mediaPlayer != null) {
            int pos = controller.mediaPlayer.getCurrentPosition();
            // No lower bound is applied: 3000 becomes -2000 and is passed to seekTo as it is.
            pos -= 5000;
            controller.mediaPlayer.seekTo(pos);
            controller.updateProgress();
            controller.showWithTimeout(0);
        }
    }

    final KMediaController controller;
}
