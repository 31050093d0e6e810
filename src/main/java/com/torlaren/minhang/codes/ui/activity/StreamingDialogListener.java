package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class StreamingDialogListener implements DialogInterface.OnClickListener {
    final StreamingMediaPlayActivity activity;

    StreamingDialogListener(StreamingMediaPlayActivity paramStreamingMediaPlayActivity) {
        this.activity = paramStreamingMediaPlayActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (this.activity.wasPlayingBeforeMenu) {
            this.activity.resumePlayback();
            this.activity.wasPlayingBeforeMenu = false;
        }
        paramDialogInterface.dismiss();
    }
}
