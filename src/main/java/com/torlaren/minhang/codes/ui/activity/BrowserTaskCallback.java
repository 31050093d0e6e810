package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

// browser task callback
class BrowserTaskCallback implements TaskListener {
    final BrowserActivity activity;

    BrowserTaskCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int ret, ApiException exp) {
        // Loading is dismissed only when ret is 0. On any other result it stays shown and exp is
        // not reported.
        if (ret == 0) {
            activity.dismissLoading();
        }
    }
}
