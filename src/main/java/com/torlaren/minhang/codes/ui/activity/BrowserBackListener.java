/*
 * Turns an alignment change from the browser's alignment widget into navigation: a change to LEFT
 * calls BrowserActivity.onBackPressed, and every other alignment leads to no action.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class BrowserBackListener implements AlignChangeListener {
    final BrowserActivity activity;

    BrowserBackListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment align) {
        if (align == Alignment.LEFT) {
            activity.onBackPressed();
        } else if (align == Alignment.RIGHT) {
        }
    }
}
