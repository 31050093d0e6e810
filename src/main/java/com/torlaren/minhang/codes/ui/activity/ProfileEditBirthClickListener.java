/*
 * Handles a tap on the birthday row. It ensures a profile is loaded, resets the birthday to solar
 * mode, and refreshes the birthday only when one is already set.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class ProfileEditBirthClickListener implements View.OnClickListener
{
    final ProfileEditActivity activity;
    
    ProfileEditBirthClickListener(ProfileEditActivity activity)
    {
    	this.activity = activity;	
    }
	@Override
	public void onClick(View v) {
		if (activity.profile == null)
		{
		  activity.loadProfile(!activity.loading);
		  if (activity.profile == null)
		    return;
		}
		HztApp.logButtonClick("个人资料页面生日按钮");
		// lunar is reset to 0 so that ProfileEditBirthDateListener takes its solar branch.
		activity.birthdayPending = false;
		activity.profile.lunar = 0;
		// With no birthday, or one at epoch 0, there is nothing to refresh and the method returns
		// here.
		if ((activity.profile.birthDay == null) || (activity.profile.birthDay.getTimeInMillis() == 0L)){
		    return;
		}
		activity.refreshBirthday();	
	}
}
