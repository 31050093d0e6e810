/*
 * Message handler for a KMediaController. Message 1 hides the controls. Message 2 refreshes the
 * progress and posts itself again while playback continues.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.os.Handler;
import android.os.Message;

class MediaHandler extends Handler {

    MediaHandler(KMediaController c) {
        super();
        controller = c;
    }

    @Override
    public void handleMessage(Message msg) {
        int pos;
        switch (msg.what) {
        case 1: // fade out
            controller.hide();
            break;
        case 2: // show progress
            pos = controller.updateProgress();
            // The loop stops when the player is gone, a seek is in progress, the controls are
            // hidden or playback pauses; SeekListener restarts it.
            if (controller.mediaPlayer != null && !controller.seeking && controller.showing
                    && controller.mediaPlayer.isPlaying()) {
                msg = obtainMessage(2);
                // The delay lands on the next 500 ms step: position 1230 gives 270, so the next
                // update runs at 1500.
                sendMessageDelayed(msg, 500 - (pos % 500));
            }
            break;
        }
    }

    final KMediaController controller;
}
