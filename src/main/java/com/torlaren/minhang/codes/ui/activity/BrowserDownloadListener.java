/*
 * Receives download requests from BrowserActivity's WebView with an empty callback body, so a
 * page's download link produces no file, no prompt and no error.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.webkit.DownloadListener;

// Ignores download requests
class BrowserDownloadListener implements DownloadListener {
    final BrowserActivity activity;

    BrowserDownloadListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
    }
}
