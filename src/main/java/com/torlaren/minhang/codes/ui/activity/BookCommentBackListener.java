/*
 * Treats a LEFT alignment change from the comment list's title bar as a back press, routing it
 * through the activity's onBackPressed so any back handling there still runs; other alignments are
 * ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class BookCommentBackListener implements AlignChangeListener {

    final BookCommentListActivity activity;

    BookCommentBackListener(BookCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        switch (alignment) {
            case LEFT:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

}
