/*
 * Runnable that copies the refresh view's marginTarget into its header's top margin, redraws, then
 * calls setHeaderTopMarginBySpd with the speed captured at construction.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.widget.LinearLayout;

class HeaderMarginRunnable implements Runnable {

    HeaderMarginRunnable(ElasticRefreshView rv, int s) {
        refreshView = rv;
        speed = s;
    }

    @Override
    public void run() {
        // The header's layout params must be LinearLayout.LayoutParams or the cast throws.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.headerView.getLayoutParams();
        lp.topMargin = refreshView.marginTarget;
        refreshView.headerView.setLayoutParams(lp);
        refreshView.invalidate();
        refreshView.setHeaderTopMarginBySpd(speed);
    }

    final ElasticRefreshView refreshView;

    final int speed;
}
