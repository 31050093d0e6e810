/*
 * Accepts a task's completion and does nothing with its request id or error.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class EmptyResultListener implements TaskListener{
    final PublishInfoActivity activity;

    EmptyResultListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int requestId, ApiException error) {
    }
}
