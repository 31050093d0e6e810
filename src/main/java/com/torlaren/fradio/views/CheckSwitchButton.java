/*
 * A CheckBox with only the two constructors, so it works from layout XML and from code.
 */
package com.torlaren.fradio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The player's dialect switch: a two-state button. */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context) {
		super(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
