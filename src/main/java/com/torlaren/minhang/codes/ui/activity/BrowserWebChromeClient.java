/*
 * Feeds page-load progress from BrowserActivity's WebView into the activity's progressBar.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserWebChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    BrowserWebChromeClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // WebView reports progress from 0 to 100, and that value is written to the bar before the
        // default handling runs.
        activity.progressBar.setProgress(progress);
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.getIntent().getStringExtra("title");
    }
}
