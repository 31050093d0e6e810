/*
 * Runnable for SecurityActivity that gets one EditText ready for typing: it puts the caret at the
 * end, focuses the field, then makes an implicit soft-keyboard request.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SecurityShowKeyboardRunnable implements Runnable {
	private EditText editText;
	final SecurityActivity activity;
	
	public SecurityShowKeyboardRunnable(SecurityActivity activity,EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	/**
	 * Puts the cursor after the last character, focuses the field, then requests the soft
	 * keyboard; if the service is missing, no keyboard is requested.
	 */
	public void run() {
		// For the text "123456", length 6 places the caret after the last digit, so new input is
		// appended.
		editText.setSelection(editText.length());
		editText.requestFocus();
		InputMethodManager imm= (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);		
		if (imm != null) {
			// SHOW_IMPLICIT is a soft request, which the system may decline when the user did not
			// explicitly ask for input.
			imm.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
