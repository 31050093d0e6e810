/*
 * EditText built on KEditText whose onKeyDown returns false for the ENTER key without passing it
 * on, while every other key goes through the guarded parent.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText view which ignores ENTER keydown
 */
public class KeyEnterIgnoredEditText extends KEditText {

	public KeyEnterIgnoredEditText(Context context) {
		super(context);
	}

	public KeyEnterIgnoredEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyEnterIgnoredEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuperProcessed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// Ignore the ENTER key event
			break;
		default:
			// The parent already retries once after an IndexOutOfBoundsException; a second failure
			// is caught here, printed, and reported as unhandled.
			try {
				isSuperProcessed = super.onKeyDown(keyCode, event);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return isSuperProcessed;
	}

}
