/*
 * Editor-action listener for the security screen that either moves focus to a given field or hides
 * the soft keyboard, and reports every action as handled.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
	private EditText editText;
	final SecurityActivity activity;
	
	public EditorActionHandler(SecurityActivity activity,EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 按下(down)事件不处理，只响应其他按键事件或软键盘动作
		boolean needHide = true;
		if (event != null
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			needHide = false;
		}
		if (needHide) {
			// When a next field was supplied, focus moves there; with none, the keyboard is hidden
			// using the window token of the view that fired the action.
			if (editText != null) {
				editText.requestFocus();
			} else {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		}
		// Returning true consumes the action even for the skipped key-down event, so the editor's
		// default action never runs.
		return true;
	}
}
