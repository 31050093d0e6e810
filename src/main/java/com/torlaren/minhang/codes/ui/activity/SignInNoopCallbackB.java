/*
 * Dialog button callback that ignores every button id; it only holds the sign-in activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class SignInNoopCallbackB implements OnButtonClickListener {
	final SignInActivity activity;

	SignInNoopCallbackB(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
	}
}
