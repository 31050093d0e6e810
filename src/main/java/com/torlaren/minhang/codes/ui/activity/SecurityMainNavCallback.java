package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;

class SecurityMainNavCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityMainNavCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, ApiException e) {
        activity.showDefaultLoading();
        activity.onRequestFinished();
        if (code == 0) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (code == 403) {
            activity.showError(activity.getString(R.string.send_code_error0), activity.phoneEdit);
        } else if (code == 404) {
            activity.showError(activity.getString(R.string.send_code_error1, activity.phoneNumber), activity.phoneEdit);
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
