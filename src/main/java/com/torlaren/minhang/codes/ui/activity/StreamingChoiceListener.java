/*
 * Handles a choice from a streaming list dialog. Item 0 refreshes the play URL when a local copy
 * of videoUrl exists, or else fetches the video URL with false. Other items do nothing, and the
 * dialog is always dismissed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class StreamingChoiceListener implements DialogInterface.OnClickListener {
    final StreamingMediaPlayActivity activity;

    StreamingChoiceListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (this.activity.cacheManager.findLocalFile(this.activity.videoUrl) != null) {
                    this.activity.refreshPlayUrl();
                } else {
                    this.activity.fetchVideoUrl(false);
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
