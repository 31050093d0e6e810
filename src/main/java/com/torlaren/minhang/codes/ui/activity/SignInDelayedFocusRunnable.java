package com.torlaren.minhang.codes.ui.activity;

import android.widget.EditText;

class SignInDelayedFocusRunnable implements Runnable {
	final SignInActivity activity;
	final EditText editText;

	SignInDelayedFocusRunnable(SignInActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void run() {
		// Only forwards to showKeyboard; the timing depends on when it is posted.
		activity.showKeyboard(editText);
	}
}
