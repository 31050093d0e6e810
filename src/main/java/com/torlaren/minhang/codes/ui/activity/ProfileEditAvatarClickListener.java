package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class ProfileEditAvatarClickListener implements View.OnClickListener
{
    final ProfileEditActivity profileEditActivity;
    
    ProfileEditAvatarClickListener(ProfileEditActivity profileEditActivity)
    {
    	this.profileEditActivity=profileEditActivity;
    }
	@Override
	public void onClick(View v) {
		HztApp.logButtonClick("个人资料页面设置头像按钮");
        // Passes 1 to openPhotoGrid. The cover button passes 0 to the same method.
        profileEditActivity.openPhotoGrid(1);
	}
}
