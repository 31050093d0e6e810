package com.torlaren.minhang.codes.ui.activity.publish;

import com.torlaren.minhang.Tool.callback.BaseTask;

class RecordCancelTask extends BaseTask {
    final PublishInfoActivity activity;

    RecordCancelTask(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // The tick timer is cancelled first, so no tick runs while the recorder is torn down.
        activity.recordTimer.cancel();
        activity.voiceRecorder.stop();
        activity.releaseRecorder();
    }
}
