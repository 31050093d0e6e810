/*
 * WebViewClient for WebActivity: tapped links load in the same WebView, and each page start makes
 * activity.progressBar visible before the default handling runs.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link of WebActivity's page inside its WebView and shows the progress bar while a
 * page loads; WebProgressClient advances and hides it.
 */
class WebViewPageClient extends WebViewClient {
    final WebActivity activity;

    WebViewPageClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView that the app has handled the URL, so no other app is
        // asked to open it; the loadUrl above does the loading.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
