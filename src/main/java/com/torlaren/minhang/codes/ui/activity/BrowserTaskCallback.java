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
        // Loading is dismissed whatever ret is; exp is not reported.
        activity.dismissLoading();
    }
}
