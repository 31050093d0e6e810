/*
 * Input filter for a NumberPicker's text field: without displayed values it defers to the picker's
 * default filter, otherwise it accepts an edit only when the resulting text, ignoring case, is a
 * prefix of some displayed value.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.text.InputFilter;
import android.text.Spanned;

class NumberPickerInputFilter implements InputFilter {
		
	final NumberPicker picker;
	
	NumberPickerInputFilter(NumberPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (picker.displayedValues == null) {
			return picker.defaultFilter.filter(source, start, end, dest, dstart,
					dend);
		}
		CharSequence filtered = String.valueOf(source.subSequence(
				start, end));
		// Builds the text as it would read after the edit, e.g. dest "ap" with "r" appended gives
		// "apr"; a rejected edit returns "" so nothing is inserted.
		String result = String.valueOf("") + dest.subSequence(0, dstart)
				+ filtered + dest.subSequence(dend, dest.length());
		String str = result.toLowerCase();
		for (String val : picker.displayedValues) {
			String valLowerCase = val.toLowerCase();
			if (valLowerCase.startsWith(str)) {
				return filtered;
			}
		}
		return "";
	}
}
