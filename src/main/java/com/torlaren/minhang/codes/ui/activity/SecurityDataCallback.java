/*
 * Handles the reply that loads saved answers for SecurityActivity. Success with at least one
 * answer sets mode 4, refreshes the layout and binds the answer rows, and a 403 shows a permission
 * toast.
 */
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
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            // A null list and an empty list are treated alike: the mode stays unchanged and only a
            // toast appears.
            if (activity.savedAnswers == null || activity.savedAnswers.size() == 0) {
                activity.toast.show(R.string.info_no_classmates,
                        Toast.LENGTH_LONG);
            } else {
                activity.mode = 4;
                activity.refreshLayout();
                activity.bindQaRows();
            }
        } else if (code == 403) {
            activity.toast.show(R.string.do_not_have_permission,
                    Toast.LENGTH_LONG);
        } else {
            activity.handleRequestError(code, e, -1);
        }
    }
}
