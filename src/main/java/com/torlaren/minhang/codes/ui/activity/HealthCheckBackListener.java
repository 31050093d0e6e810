/*
 * Forwards an alignment change from a custom view to the health-check detail screen. A change to
 * Alignment.LEFT runs the activity's back press, and every other alignment is ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;

class HealthCheckBackListener implements AlignChangeListener {
    final HealthCheckDetailActivity activity;

    HealthCheckBackListener(HealthCheckDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment align) {
        if (align == Alignment.LEFT) {
            activity.onBackPressed();
        }
    }
}
