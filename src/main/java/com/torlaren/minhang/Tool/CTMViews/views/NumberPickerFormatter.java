/*
 * Callback that turns a picker value into the text shown for it.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public interface NumberPickerFormatter {

	public String format(int value);
}
