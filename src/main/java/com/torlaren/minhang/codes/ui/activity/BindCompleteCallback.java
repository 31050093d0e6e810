/*
 * Completion handler for a bind request that always hides loading first. On code 0 it shows a
 * success toast, stores the entered contact text as the profile mobile, returns RESULT_OK with an
 * empty intent and finishes. Any other code goes to the activity's error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ProfileDao;

class BindCompleteCallback implements TaskListener {
	final SecurityBindActivity activity;

	BindCompleteCallback(SecurityBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int code, ApiException e) {
		activity.hideLoading();
		if (code == 0) {
			Toast.makeText(activity, R.string.set_suc,
					Toast.LENGTH_LONG).show();
			ProfileDao.setMobile(activity.contactText);
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			activity.handleRequestError(code, e, -1);
		}
	}
}
