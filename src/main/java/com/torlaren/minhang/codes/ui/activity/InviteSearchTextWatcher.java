/*
 * Drives the invite search from the input text after each edit. The text is trimmed. If nothing
 * remains, the search stops, searchText is cleared and finishSearch runs; otherwise searchText is
 * set and a request is run for it. For example, " ab " searches for "ab", while "   " ends the
 * search.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class InviteSearchTextWatcher implements TextWatcher {
    final InviteActivity activity;

    InviteSearchTextWatcher(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString().trim();
        if (key == null || key.length() == 0) {
            activity.stopSearch();
            activity.searchText = null;
            activity.finishSearch();
        } else {
            // searchText is set before runRequest so that the search callback sees the current
            // text.
            activity.searchText = key;
            activity.runRequest(key);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
