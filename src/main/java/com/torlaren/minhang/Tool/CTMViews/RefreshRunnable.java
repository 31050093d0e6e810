/*
 * Runnable that calls resetHeader on the refresh view it was built with.
 */
package com.torlaren.minhang.Tool.CTMViews;

class RefreshRunnable implements Runnable {

    RefreshRunnable(ElasticRefreshView rv) {
        refreshView = rv;
    }

    @Override
    public void run() {
        refreshView.resetHeader();
    }

    final ElasticRefreshView refreshView;
}
