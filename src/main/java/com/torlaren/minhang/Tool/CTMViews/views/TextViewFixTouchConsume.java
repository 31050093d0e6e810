/*
 * Text view whose touch result can be reported separately from what TextView's own handling
 * returns, and which shows HTML text parsed into spans.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {
	boolean consumeTouch = true;
	boolean touchConsumed;

	public TextViewFixTouchConsume(final Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(final Context context,
			final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared before every event. With consumeTouch true, the method returns false unless
		// touchConsumed is set to true while super.onTouchEvent runs.
		touchConsumed = false;

		boolean superTouchEvent = false;
		superTouchEvent = super.onTouchEvent(event);

		if (consumeTouch)
			return touchConsumed;

		return superTouchEvent;
	}

	@Override
	public boolean hasFocusable() {
		// Always reports that the view has no focusable content.
		return false;
	}

	public void setTextViewHTML(String text) {
		CharSequence sequence = Html.fromHtml(text);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		setText(strBuilder);
	}
}
