/*
 * Dialog button callback that ignores every button id; it only holds the sign-in activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class SignInNoopCallbackA implements OnButtonClickListener {
	final SignInActivity activity;

	SignInNoopCallbackA(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
	}
}
