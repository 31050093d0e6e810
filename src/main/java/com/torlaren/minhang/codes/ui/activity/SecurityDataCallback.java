package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class SecurityDataCallback implements TaskListener {

    final SecurityActivity activity;

    SecurityDataCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, ApiException e) {
        activity.showDefaultLoading();
        if (code == 0) {
            if (activity.dataList == null || activity.dataList.size() == 0) {
                activity.toast.show(R.string.info_no_classmates,
                        Toast.LENGTH_LONG);
            } else {
                activity.step = 4;
                activity.showStep();
                activity.initStepViews();
            }
        } else if (code == 403) {
            activity.toast.show(R.string.do_not_have_permission,
                    Toast.LENGTH_LONG);
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
