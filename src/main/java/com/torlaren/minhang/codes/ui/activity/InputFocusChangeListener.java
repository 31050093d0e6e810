/*
 * Calls onVisibilityChanged(true) when the input view gains focus. It checks view.isFocused()
 * instead of the hasFocus argument, and losing focus does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class InputFocusChangeListener implements View.OnFocusChangeListener {
    final ChatEntryActivity activity;

    InputFocusChangeListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.isFocused()) {
            activity.onVisibilityChanged(true);
        }
    }
}
