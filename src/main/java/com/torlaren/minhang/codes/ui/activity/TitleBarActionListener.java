/*
 * Title bar listener for UserTimelineActivity. The tapped area arrives as an Alignment: LEFT runs
 * onBackPressed, MIDDLE jumps the list to its first row, and any other alignment does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

/**
 * The user timeline's title bar: left goes back, the title scrolls the list to the top.
 */
class TitleBarActionListener implements AlignChangeListener {
    final UserTimelineActivity activity;

    TitleBarActionListener(UserTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        if (alignment == Alignment.LEFT)
            activity.onBackPressed();
        else if (alignment == Alignment.MIDDLE)
            activity.listView.setSelection(0);
    }
}
