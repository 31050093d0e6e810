/*
 * On the dialog's positive button, passes the stored EditText to the activity's
 * focusAndShowKeyboard; other buttons are ignored.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.app.Dialog;
import android.widget.EditText;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * 确认键点击事件监听
 * 
 */
class EditTextConfirmListener implements OnButtonClickListener {
	final BaseActivity activity;
	/**
	 * Fixed at construction, so every positive click targets the same field.
	 */
	final EditText text;

	EditTextConfirmListener(BaseActivity activity, EditText text) {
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
