/*
 * Handles the send task's result code. Code 0 also calls dismissLoading and finishes with
 * RESULT_OK and a close marker, 120001 reports the exception and shows a failure toast, and any
 * other code only hides the loading dialog. isPublishing is cleared in every case, so the publish
 * action works again.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CrashReporter;

class PublishCallback implements TaskListener {

    final PublishInfoChoiceActivity activity;

    PublishCallback(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int resCode, ApiException exception) {
        activity.hideLoading(); // closes the "publishing" dialog opened by showLoading
        if (resCode == 0) {
            activity.dismissLoading();
            Intent data = new Intent();
            data.putExtra("com.torlaren.minhang.jia.String", "close");
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (resCode == 120001) {
            CrashReporter.reportUmError(exception);
            activity.toast.show(R.string.note_send_fail, Toast.LENGTH_SHORT);
        }
        activity.isPublishing = false;
    }
}
