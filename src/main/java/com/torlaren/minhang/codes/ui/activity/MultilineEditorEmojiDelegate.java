/*
 * TextWatcher for MultilineEditorActivity that warns when the text reaches the length limit.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.torlaren.minhang.R;

/**
 * Receives the editor's text changes after EmojiTextWatcher. Once the text reaches the editor's
 * length limit, every further change shows a centred toast; the length filter keeps the text from
 * growing past it.
 */
class MultilineEditorEmojiDelegate implements TextWatcher {
	final MultilineEditorActivity activity;
	final Context context;

	MultilineEditorEmojiDelegate(MultilineEditorActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Empty text never warns, even when textMaxLength is 0 or less. With a limit of 140, the
		// toast appears at 140 characters and again on every edit while the length stays there.
		if (text.length() > 0 && text.length() >= activity.textMaxLength) {
			// The toast is built from the stored context, not from the activity.
			Toast toast = Toast.makeText(context, R.string.common_input_reach_limit, Toast.LENGTH_LONG);
			// Centred, and shifted 100 pixels up from the middle.
			toast.setGravity(Gravity.CENTER, 0, -100);
			toast.show();
		}
	}
}
