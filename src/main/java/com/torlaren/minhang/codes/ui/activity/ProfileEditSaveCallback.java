package com.torlaren.minhang.codes.ui.activity;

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
		this.activity.showDefaultLoading();
		if (errorCode != 0)
		  this.activity.handleRequestError(errorCode, exception, -1);
		// Result -1 (RESULT_OK) and finish happen even when errorCode is non-zero.
		this.activity.setResult(-1);
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
