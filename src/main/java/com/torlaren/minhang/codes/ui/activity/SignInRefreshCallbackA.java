package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class SignInRefreshCallbackA implements OnButtonClickListener {
	final SignInActivity activity;

	SignInRefreshCallbackA(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
		// Calls hideLoading for any button, whatever its id.
		activity.hideLoading();
	}
}
