/*
 * Closes the bar scanner screen when its title bar reports a LEFT alignment change; every other
 * alignment is ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class BarScannerBackListener implements AlignChangeListener {

    final BarScannerActivity activity;

    BarScannerBackListener(BarScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        switch (alignment) {
            case LEFT:
                // finish() is called directly, without going through the activity's back handling.
                activity.finish();
                break;
            default:
                break;
        }
    }

}
