package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.codes.request.ProgressListener;

class StreamingErrorListener implements ProgressListener {
    final StreamingMediaPlayActivity activity;

    StreamingErrorListener(StreamingMediaPlayActivity paramStreamingMediaPlayActivity) {
        this.activity = paramStreamingMediaPlayActivity;
    }

    public void onProgress(int paramInt) {
        if (this.activity.isResumed()) {
            this.activity.updateProgress(paramInt);
        }
    }
}
