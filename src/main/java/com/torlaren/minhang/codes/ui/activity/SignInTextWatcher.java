/*
 * Keeps a sign-in field's look in step with its text. Each change calls updateFieldFocusStyle with
 * the watched input, its underline and its clear button, passing true. The before and after
 * callbacks do nothing, and each field gets its own watcher with its own views.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

class SignInTextWatcher implements TextWatcher {
    private EditText input;
    private View clearButton;
    private View underline;
    final SignInActivity activity;

    public SignInTextWatcher(SignInActivity activity, EditText input, View underline, View clearButton) {
        this.activity = activity;
        this.input = input;
        this.underline = underline;
        this.clearButton = clearButton;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.updateFieldFocusStyle(this.input, this.underline, this.clearButton, true);
    }
}
