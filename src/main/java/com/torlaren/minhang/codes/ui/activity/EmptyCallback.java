/*
 * Task listener that does nothing when a task completes, whatever the status or exception.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class EmptyCallback implements TaskListener {
    final ChatEntryActivity activity;

    EmptyCallback(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int status, ApiException e) {
    }
}
