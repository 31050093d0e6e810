package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

/**
 * Finishes a feedback submission. On success it shows a fixed message, clears the feedback, phone
 * and contact fields and closes the screen. Any other code goes to the activity's error handler.
 */
class MyFeedBackSubmitCallback implements TaskListener {
	final MyFeedBackActivity activity;
	MyFeedBackSubmitCallback(MyFeedBackActivity myFeedBackActivity) {
		this.activity = myFeedBackActivity;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		if (n == 0) {
			Toast.makeText(this.activity.context, "\u63d0\u4ea4\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
			this.activity.feedbackEdit.setText("");
			this.activity.phoneEdit.setText("");
			this.activity.contactEdit.setText("");
			this.activity.finish();
		}
		else {
			this.activity.handleRequestError(n, e, -1);
		}
	}
}
