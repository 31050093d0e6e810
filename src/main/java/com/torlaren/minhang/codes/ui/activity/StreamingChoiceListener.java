package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class StreamingChoiceListener implements DialogInterface.OnClickListener {
    final StreamingMediaPlayActivity activity;

    StreamingChoiceListener(StreamingMediaPlayActivity paramStreamingMediaPlayActivity) {
        this.activity = paramStreamingMediaPlayActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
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
        paramDialogInterface.dismiss();
    }
}
