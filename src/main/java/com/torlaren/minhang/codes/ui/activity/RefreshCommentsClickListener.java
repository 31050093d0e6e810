package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * Each click shows the activity's dialog with id 1, which must match the id the activity builds.
 */
class RefreshCommentsClickListener implements View.OnClickListener {
    final BookCommentListActivity activity;

    RefreshCommentsClickListener(BookCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialogSafely(1);
    }
}
