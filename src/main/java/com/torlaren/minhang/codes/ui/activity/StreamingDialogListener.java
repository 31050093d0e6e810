/*
 * Closes a streaming dialog, first resuming playback if it was playing when the menu opened. The
 * flag is then reset, so a later dialog does not resume playback again.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class StreamingDialogListener implements DialogInterface.OnClickListener {
    final StreamingMediaPlayActivity activity;

    StreamingDialogListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.wasPlayingBeforeMenu) {
            this.activity.resumePlayback();
            this.activity.wasPlayingBeforeMenu = false;
        }
        dialog.dismiss();
    }
}
