/*
 * Wraps another TextWatcher around an EditText and forwards each callback to it when it isn't
 * null. onTextChanged marks any insert, delete or replace. afterTextChanged then strips every
 * ImageSpan, reapplies emoji spans sized to the text size, switches between the send and clear
 * buttons, and puts the cursor back.
 */
package com.torlaren.minhang.Tool.emoji;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * A TextWatcher decorator which dynamically converts text into a rich Emoji
 * text.
 * 
 */
public class EmojiTextWatcher implements TextWatcher {
	/** The decorated TextWatcher */
	private TextWatcher delegate;

	/** The underlying EditText */
	private EditText editText;
	
	private Button sendButton; //发送按钮
	private Button clearButton; //清除按钮

	/**
	 * Reset in beforeTextChanged and set in onTextChanged whenever characters were added or
	 * removed, so spans are rebuilt only after a real edit.
	 */
	boolean emojiChanged = false;

	/**
	 * Constructor.
	 * 
	 * @param editText
	 * @param delegate
	 */
	public EmojiTextWatcher(EditText editText, TextWatcher delegate) {
		this.editText = editText;
		this.delegate = delegate;
	}
	
    /**
     * The buttons are toggled only when both are non-null, so with the two-argument constructor no
     * button is ever touched.
     */
    public EmojiTextWatcher(EditText editText, Button sendBtn, Button clearBtn, TextWatcher delegate) {
        this.editText = editText;
        this.delegate = delegate;
        
        this.sendButton = sendBtn;
        this.clearButton = clearBtn;
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		emojiChanged = false;

		if (delegate != null) {
			delegate.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 根據發新增刪除的情況判斷需要轉換圖片
        if (count > 0 && before == 0) {
            emojiChanged = true;
        }

        if (count == 0 && before > 0) {
            emojiChanged = true;
        }

        if (count > 0 && before > 0) {
            emojiChanged = true;
        }
        LogUtils.d("s start before count", s + " " + start + " " + before + " " + count);
		if (delegate != null) {
			delegate.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		int start = 0;

		// Read before the spans are rebuilt so the same cursor position can be restored
		// afterwards.
		start = editText.getSelectionStart();

		// The length is taken after trimming, so whitespace-only input counts as empty: "  " gives
		// nSize 0 and shows the send button.
		int nSize = s.toString().trim().length();
		if(sendButton != null && clearButton != null) {
    		if(nSize > 0) { //如果有输入，则显示清空按钮
    			sendButton.setVisibility(View.GONE);
    			clearButton.setVisibility(View.VISIBLE);
    		} else { //如果没有输入，则显示发送按钮
    			sendButton.setVisibility(View.VISIBLE);
    			clearButton.setVisibility(View.GONE);
    		}
		}

		// Only a SpannableStringBuilder is changed in place here; any other Editable skips the
		// emoji pass.
		if (emojiChanged && s instanceof SpannableStringBuilder) {
			// Need to clear the old ImageSpans before applying new ones
			SpannableStringBuilder ss = (SpannableStringBuilder) s;
			ImageSpan[] existingSpans = ss.getSpans(0, s.length(), ImageSpan.class);
			for (ImageSpan span : existingSpans) {
				ss.removeSpan(span);
			}

			// convert emoji into rich spans
			EmojiUtils.applyEmojiSpans(ss, editText.getTextSize());
		}

		// With the cursor at 0 and only blank text, nSize is 0, so the selection goes to 0; in
		// every other case the saved position is restored.
		if (start == 0 && nSize <= 0) {
			editText.setSelection(nSize);
		} else {
			editText.setSelection(start);
		}

		if (delegate != null) {
			delegate.afterTextChanged(s);
		}
	}

}
