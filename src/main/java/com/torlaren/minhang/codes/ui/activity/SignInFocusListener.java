/*
 * Focus listener that restyles the account input, its underline and its clear button on every
 * focus change, ignoring which view reported it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SignInFocusListener implements View.OnFocusChangeListener {
	final SignInActivity activity;
	
	SignInFocusListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		 activity.updateFieldFocusStyle(activity.accountInput, activity.accountUnderline, activity.accountClearButton, hasFocus);
	}

}
