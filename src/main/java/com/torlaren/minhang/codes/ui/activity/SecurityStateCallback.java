package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class SecurityStateCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityStateCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, ApiException e) {
        activity.showDefaultLoading();
        if (code == 0) {
            if (activity.enterCodeStep) {
                activity.step = 1;
                activity.showStep();
                activity.initStepViews();
                activity.codeLayout.setVisibility(View.VISIBLE);
            } else if (activity.enterStartStep) {
                activity.step = 0;
                activity.showStep();
            }
        } else if (code == 403) {
            activity.showInputDialog(2131100579);
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
