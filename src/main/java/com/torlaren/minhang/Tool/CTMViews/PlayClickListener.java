/*
 * Click listener that toggles the controller between play and pause, then calls showWithTimeout
 * with 0.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    PlayClickListener(KMediaController c) {
        controller = c;
    }

    @Override
    public void onClick(View v) {
        controller.togglePlayPause();
        controller.showWithTimeout(0);
    }

    final KMediaController controller;
}
