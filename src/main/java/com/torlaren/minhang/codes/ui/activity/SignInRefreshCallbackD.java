package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class SignInRefreshCallbackD implements OnButtonClickListener {
	final SignInActivity activity;

	SignInRefreshCallbackD(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
		// Calls hideLoading for any button, whatever its id.
		activity.hideLoading();
	}
}
