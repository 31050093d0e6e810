/*
 * Button callback that, on the positive button, puts focus in the URL field, selects its whole
 * text, and toggles the soft keyboard so it can be edited.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Dialog;
import android.view.inputmethod.InputMethodManager;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ProfileEditFocusCallback implements OnButtonClickListener
{
    final ProfileEditActivity profileEditActivity;
    
    ProfileEditFocusCallback(ProfileEditActivity profileEditActivity)
    {
    	this.profileEditActivity=profileEditActivity;
    }
	@Override
	public void onButtonClick(int buttonId) {
		if(buttonId==Dialog.BUTTON_POSITIVE){
			profileEditActivity.urlEdit.requestFocus();
	        profileEditActivity.urlEdit.selectAll();
	        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
	        // toggleSoftInputFromWindow shows the keyboard if it is hidden and hides it if it is
	        // shown.
	        InputMethodManager inputMethodManager = (InputMethodManager)profileEditActivity.getSystemService("input_method");
	        inputMethodManager.toggleSoftInputFromWindow(profileEditActivity.urlEdit.getApplicationWindowToken(), 0, 0);
		}
	}
    
}
