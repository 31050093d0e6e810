/*
 * Button callback for a confirm dialog. Only the positive button closes the profile editor, using
 * the right-push transition.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Dialog;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ProfileEditFinishCallback implements OnButtonClickListener
{

    final ProfileEditActivity profileEditActivity;
    
    ProfileEditFinishCallback(ProfileEditActivity profileEditActivity)
    {
    	this.profileEditActivity=profileEditActivity;
    }
	@Override
	public void onButtonClick(int buttonId) {
		// Any other button id leaves the editor open.
		if(buttonId==Dialog.BUTTON_POSITIVE){
			profileEditActivity.finish();
	        profileEditActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
	}
    
}
