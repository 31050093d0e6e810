/*
 * When the date picker is cancelled, removal of dialog 4 is scheduled on the main handler after
 * 500 ms, the same as after a date is set.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.OnCancelCallback;
import com.torlaren.minhang.codes.HztApp;

class ProfileEditDatePickerCancelListener implements OnCancelCallback
{
    final ProfileEditActivity activity;
    
    ProfileEditDatePickerCancelListener(ProfileEditActivity activity)
    {
    	this.activity = activity;
    }
	@Override
	public void onCancel() {
		HztApp.mainHandler.postDelayed(new ProfileEditRemoveDialogTask(activity), 500L);
	}
    
}
