package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class ProfileEditCoverClickListener implements View.OnClickListener
{
    final ProfileEditActivity profileEditActivity;
    
    ProfileEditCoverClickListener(ProfileEditActivity profileEditActivity)
    {
    	this.profileEditActivity=profileEditActivity;
    }
	@Override
	public void onClick(View v) {
		HztApp.logButtonClick("个人资料页面设置封面按钮");
        // Passes 0 to openPhotoGrid. The avatar button passes 1 to the same method.
        profileEditActivity.openPhotoGrid(0);
	}
}
