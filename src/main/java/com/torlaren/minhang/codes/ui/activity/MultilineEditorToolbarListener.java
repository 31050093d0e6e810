package com.torlaren.minhang.codes.ui.activity;

import android.view.inputmethod.InputMethodManager;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

/**
 * The soft keyboard is hidden for every alignment, including ones ignored below. LEFT then goes
 * back and RIGHT calls returnText.
 */
class MultilineEditorToolbarListener implements AlignChangeListener {
	final MultilineEditorActivity activity;
	MultilineEditorToolbarListener(MultilineEditorActivity multilineEditorActivity) {
		this.activity = multilineEditorActivity;
	}
	@Override
	public void onAlignChanged(Alignment e) {
		((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.inputEditText.getWindowToken(), 0);
		switch (e) {
			case LEFT: {
				this.activity.onBackPressed();
				break;
			}
			case RIGHT: {
				this.activity.returnText();
				break;
			}
			default: {
				break;
			}
		}
	}
}
