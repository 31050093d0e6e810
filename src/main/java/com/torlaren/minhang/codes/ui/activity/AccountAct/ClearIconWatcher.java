/*
 * Keeps the clear button and status icon of one input field in step with it by delegating to
 * controller.updateClearButtons. The same instance is meant to be registered both as the field's
 * TextWatcher and as its focus listener, so focus changes and edits share one update path.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class ClearIconWatcher implements TextWatcher, View.OnFocusChangeListener {
    final MainLoginController controller;
    public ImageView clearButton;
    public EditText input;
    public ImageView statusIcon;

    public ClearIconWatcher(final MainLoginController controller, final EditText input, final ImageView clearButton, final ImageView statusIcon) {
        this.controller = controller;
        this.input = input;
        this.clearButton = clearButton;
        this.statusIcon = statusIcon;
    }

    public void afterTextChanged(final Editable editable) {
    }

    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    /**
     * Passes the real focus state, so the controller can react to the field gaining or losing
     * focus.
     */
    public void onFocusChange(final View view, final boolean hasFocus) {
        this.controller.updateClearButtons(this.input, this.clearButton, this.statusIcon, hasFocus);
    }

    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // Every edit is passed as focused (true), since only a focused field is being typed into;
        // beforeTextChanged and afterTextChanged do nothing.
        this.controller.updateClearButtons(this.input, this.clearButton, this.statusIcon, true);
    }
}
