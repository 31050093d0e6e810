/*
 * Click handler for the description row. It logs the tap under its label, and the activity's
 * multiline editor then takes over.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class ProfileEditDescriptionClickListener implements View.OnClickListener
{
    final ProfileEditActivity activity;
    
    ProfileEditDescriptionClickListener(ProfileEditActivity activity)
    {
    	this.activity = activity;
    }
	@Override
	public void onClick(View v) {
		HztApp.logButtonClick("个人资料页面描述按钮");
        // Apart from logging, the click only opens the description editor.
        this.activity.openMultilineEditor();
	}
}
