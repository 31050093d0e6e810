/*
 * A long press on the increment or decrement view starts auto-repeat: focus leaves the text field,
 * the matching direction flag is set and the picker's repeat task is posted to its handler; every
 * long press is consumed.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

import com.torlaren.minhang.jia.R;

class NumberPickerLongClickListener implements View.OnLongClickListener {

	final NumberPicker picker;
	
	NumberPickerLongClickListener(NumberPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public boolean onLongClick(View v) {
		picker.inputText.clearFocus();
		if (R.id.increment == v.getId()) {
			picker.increment = true;
			picker.handler.post(picker.repeatTask);
		} else if (R.id.decrement == v.getId()) {
			picker.decrement = true;
			picker.handler.post(picker.repeatTask);
		}
		return true;
	}
}
