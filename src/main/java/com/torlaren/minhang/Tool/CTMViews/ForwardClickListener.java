/*
 * Seeks the controller's player 15 seconds forward when its button is clicked, then refreshes the
 * controller.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    ForwardClickListener(KMediaController c) {
        controller = c;
    }

    @Override
    public void onClick(View v) {
        // Without a player the click does nothing.
        if (controller.mediaPlayer != null) {
            int pos = controller.mediaPlayer.getCurrentPosition();
            // Steps forward 15 seconds.
            pos += 15000;
            controller.mediaPlayer.seekTo(pos);
            // The refresh runs after the seek, so it reads the new position.
            controller.updateProgress();
            controller.showWithTimeout(0);
        }
    }

    final KMediaController controller;
}
