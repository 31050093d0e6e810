/*
 * A task completion callback that ignores the return code and any ApiException. NotificationHelper
 * passes it when it starts a profile request whose result it does not need.
 */
package com.torlaren.minhang.cache;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

final class NoOpTaskListener implements TaskListener {
    @Override
    public void onComplete(int returnCode, ApiException apiException) {
        // nothing to do
    }
}
