/*
 * TextWatcher for RatingAndCommentActivity's comment editor; only afterTextChanged acts.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the comment editor: after each change the remaining or missing character count is shown
 * and the finish button follows the minimum length.
 */
class CommentTextListener implements TextWatcher {

    final RatingAndCommentActivity activity;

    CommentTextListener(RatingAndCommentActivity activity) {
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
        // The full current text is handed over after every edit. Counting and the finish button's
        // state are worked out in updateCommentCount, so this watcher keeps no state.
        activity.updateCommentCount(s.toString());
    }
}
