package com.torlaren.minhang.codes.ui.activity.publish;

import android.media.MediaRecorder;

import com.torlaren.minhang.Tool.callback.BaseTask;

import java.util.Timer;

class RecordCancelTask extends BaseTask {
    final PublishInfoActivity activity;
    // Taken on the UI thread, so a recording started meanwhile keeps its own recorder and timer.
    final MediaRecorder recorder;
    final Timer timer;

    RecordCancelTask(PublishInfoActivity activity) {
        this.activity = activity;
        this.recorder = activity.voiceRecorder;
        this.timer = activity.recordTimer;
    }

    @Override
    public void execute() {
        // The tick timer is cancelled first, so no tick runs while the recorder is torn down.
        timer.cancel();
        // stop() throws when nothing was recorded; the recorder is released either way.
        try {
            recorder.stop();
        } finally {
            recorder.release();
        }
    }
}
