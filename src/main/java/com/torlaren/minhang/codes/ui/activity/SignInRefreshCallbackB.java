package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class SignInRefreshCallbackB implements OnButtonClickListener {
	final SignInActivity activity;

	SignInRefreshCallbackB(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
		// Calls hideLoading for any button, whatever its id.
		activity.hideLoading();
	}
}
