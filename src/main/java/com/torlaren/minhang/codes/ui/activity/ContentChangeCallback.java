/*
 * TextWatcher attached to ForumNewTopicActivity's content field.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the new topic's content: once both fields hold text the Done button is enabled.
 */
class ContentChangeCallback implements TextWatcher {
    final ForumNewTopicActivity activity;

    ContentChangeCallback(ForumNewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change. updateDoneButton checks both fields itself, so this watcher keeps
        // no state of its own.
        activity.updateDoneButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
