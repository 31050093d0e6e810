/*
 * Click handler that opens the account management screen and finishes the sign-in activity, so
 * going back does not return to it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

class SignInAccountClickListener implements View.OnClickListener {
	final SignInActivity activity;
	
	SignInAccountClickListener(SignInActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v)
    {
		Intent intent = new Intent(activity, AccountManageActivity.class);
    	activity.startActivity(intent);
    	activity.finish();
    }

}
