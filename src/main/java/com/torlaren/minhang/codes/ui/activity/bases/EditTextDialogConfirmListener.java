/*
 * When the positive button is clicked, passes the EditText given at construction to the activity's
 * focusAndShowKeyboard; any other button leaves it untouched.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.app.Dialog;
import android.widget.EditText;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class EditTextDialogConfirmListener implements OnButtonClickListener {
	final BaseActivity activity;
	final EditText text;

	EditTextDialogConfirmListener(BaseActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onButtonClick(int which) {
		if (which == Dialog.BUTTON_POSITIVE) {
			activity.focusAndShowKeyboard(text);
		}
	}

}
