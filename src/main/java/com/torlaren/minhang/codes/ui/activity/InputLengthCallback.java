/*
 * TextWatcher for ChatEntryActivity's input field.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.torlaren.minhang.R;

/**
 * Watches the chat input: warns when the text reaches the length limit, and while the input
 * is at most three lines tall keeps the newest message in view as the input grows or shrinks.
 */
class InputLengthCallback implements TextWatcher {
    private static final int MAX_LINE_COUNT = 3;
    final ChatEntryActivity activity;
    final int maxLength;
    /**
     * Starts at 1, the line count of an empty input.
     */
    private int prevLineCount = 1;

    InputLengthCallback(ChatEntryActivity activity, int maxLength) {
        this.activity = activity;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A maxLength of 0 or less turns the warning off. Otherwise the warning repeats on every
        // change while the length is at or above the limit.
        if (maxLength > 0 && s.length() >= maxLength)
            activity.toast.show(activity.getString(R.string.chat_input_reach_limit), Toast.LENGTH_LONG);
        int lines = activity.inputEdit.getLineCount();
        // Counts above three are ignored. Going from 3 to 4 and back to 3 lines never moves
        // prevLineCount past 3, so the return to 3 posts no scroll. Going from 1 to 2 lines sets
        // it to 2 and posts one scroll.
        if (lines <= MAX_LINE_COUNT && lines != prevLineCount) {
            prevLineCount = lines;
            // The scroll runs 500 ms later on the activity's handler.
            activity.handler.postDelayed(new ScrollToBottomRunnable(activity), 500);
        }
    }
}
