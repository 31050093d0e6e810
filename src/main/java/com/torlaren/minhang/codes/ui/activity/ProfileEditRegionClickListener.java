/*
 * Click handler for the region row. It logs the tap and starts the two-level area picker.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class ProfileEditRegionClickListener implements View.OnClickListener
{
    final ProfileEditActivity activity;
    
    ProfileEditRegionClickListener(ProfileEditActivity activity)
    {
    	this.activity = activity;
    }
	@Override
	public void onClick(View v) {
		HztApp.logButtonClick("个人资料页面选择地区按钮");
        // Level 0 begins at the top level. ProfileEditAreaSelectListener reopens the picker at
        // level 1.
        activity.showAreaPicker(0);
	}
}
