/*
 * Progress listener that forwards each value to StreamingMediaPlayActivity.updateProgress while
 * that activity is resumed.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.codes.request.ProgressListener;

class StreamingProgressListener implements ProgressListener {
    final StreamingMediaPlayActivity activity;

    StreamingProgressListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    public void onProgress(int progress) {
        // Values that arrive while the activity is not resumed are dropped, not kept for later.
        if (this.activity.isResumed()) {
            this.activity.updateProgress(progress);
        }
    }
}
