/*
 * Runs after a profile save attempt. It hides loading, reports any error, sets the result, and
 * always closes the editor.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class ProfileEditSaveCallback implements TaskListener
{
    final ProfileEditActivity activity;
    
    ProfileEditSaveCallback(ProfileEditActivity activity)
    {
    	this.activity = activity;
    }
	@Override
	public void onComplete(int errorCode, ApiException exception) {
		this.activity.hideLoading();
		// Only a successful save returns RESULT_OK (-1). The screen closes either way.
		if (errorCode != 0)
		  this.activity.handleRequestError(errorCode, exception, -1);
		else
		  this.activity.setResult(Activity.RESULT_OK);
		// finish happens after the result is set, so the caller receives that result.
		this.activity.finish();
		// The right-push transition matches the one ProfileEditFinishCallback uses.
		this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
