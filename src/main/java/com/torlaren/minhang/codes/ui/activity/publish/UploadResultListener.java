/*
 * Handles an upload task's completion. It always dismisses the progress dialog and clears
 * voiceShown. Result 0 closes the activity. Result 120001 reports the error and shows a
 * send-failure toast, and other codes get only the common cleanup.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CrashReporter;

class UploadResultListener implements TaskListener {
    final PublishInfoActivity activity;

    UploadResultListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int resultCode, ApiException error) {
        activity.dismissProgressDialog();
        if (resultCode == 0) {
            activity.finish();
        } else if (resultCode == 120001) {
            CrashReporter.reportUmError(error);
            activity.toast.show(R.string.minhang_message_send_fail, Toast.LENGTH_SHORT);
        }
        activity.voiceShown = false;
    }
}
