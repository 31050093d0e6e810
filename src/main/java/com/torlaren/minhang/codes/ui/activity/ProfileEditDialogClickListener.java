/*
 * Click handler that asks the activity to show dialog 4 through showDialogSafely.
 * ProfileEditRemoveDialogTask later removes that same dialog id.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ProfileEditDialogClickListener implements View.OnClickListener
{
    final ProfileEditActivity profileEditActivity;
    
    ProfileEditDialogClickListener(ProfileEditActivity profileEditActivity)
    {
    	this.profileEditActivity=profileEditActivity;
    }
	@Override
	public void onClick(View v) {
		profileEditActivity.showDialogSafely(4);
	}
    
}
