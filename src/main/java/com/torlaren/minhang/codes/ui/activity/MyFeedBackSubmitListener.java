/*
 * Guards the feedback submit button. A click counts only when more than 20 seconds have passed and
 * nothing has been sent. The contact field must then be empty or look like an email address before
 * submitFeedback is called. A tracking event is recorded for each click that passes the time
 * check.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class MyFeedBackSubmitListener implements View.OnClickListener {
	final MyFeedBackActivity activity;
	MyFeedBackSubmitListener(MyFeedBackActivity myFeedBackActivity) {
		this.activity = myFeedBackActivity;
	}
	@Override
	public void onClick(View view) {
		// at most one submission every 20 seconds
		if (System.currentTimeMillis() - this.activity.lastClickTime > 20000L && !this.activity.hasSent) {
			// Updated even if the contact check fails below, so an invalid email also starts the
			// 20-second wait.
			this.activity.lastClickTime = System.currentTimeMillis();
			// Feedback text is not checked here. With both optional fields empty, the click
			// submits straight away.
			if (TextUtils.isEmpty(this.activity.phoneEdit.getText().toString()) && TextUtils.isEmpty(this.activity.contactEdit.getText().toString())) {
				this.activity.submitFeedback(this.activity.feedbackEdit.getText().toString(), this.activity.phoneEdit.getText().toString(), this.activity.contactEdit.getText().toString());
			}
			else if (TextUtils.isEmpty(this.activity.contactEdit.getText().toString()) || this.activity.contactEdit.getText().toString().matches("^([a-zA-Z0-9_+-])+((\\.([a-zA-Z0-9_+-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+){1,})$")) {
				this.activity.submitFeedback(this.activity.feedbackEdit.getText().toString(), this.activity.phoneEdit.getText().toString(), this.activity.contactEdit.getText().toString());
			}
			else {
				Toast.makeText(this.activity, R.string.feedback_invalid_Email, Toast.LENGTH_SHORT).show();
			}
			// Runs for valid and invalid input alike.
			HztApp.trackEvent("\u610f\u89c1\u53cd\u9988" + this.activity.getString(R.string.survey_submit));
		}
		else {
			Toast.makeText(this.activity.context, this.activity.getString(R.string.feedback_submitfrequently), Toast.LENGTH_SHORT).show();
		}
	}
}
