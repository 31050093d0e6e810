/*
 * Validates the NumberPicker's typed text when the watched view loses focus, unless the picker's
 * ignoreFocusChange flag is set; gaining focus does nothing.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

class NumberPickerFocusListener implements View.OnFocusChangeListener {

	final NumberPicker picker;
	
	NumberPickerFocusListener(NumberPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (picker.ignoreFocusChange) {
			return;
		}
		if (!hasFocus) {
			picker.validateInput(v);
		}
	}
}
