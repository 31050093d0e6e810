/*
 * TextWatcher for ForumInfoActivity's name field; only afterTextChanged acts.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the group info screen's save button whenever the name edit changes something saveable.
 */
class NameTextWatcher implements TextWatcher {
    final ForumInfoActivity activity;

    NameTextWatcher(ForumInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed from hasChanges after every edit, so the button can become unclickable again
        // as well as clickable.
        activity.titleBar.setRightButtonClickable(activity.hasChanges());
    }
}
