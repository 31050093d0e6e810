/*
 * Keeps navigation inside BrowserActivity's WebView and shows the activity's progress bar only
 * while a page loads, from onPageStarted until onPageFinished hides it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    // Loads every link inside this WebView.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.removeAllViews();
        view.loadUrl(url);
        // Returning true tells WebView the URL was already handled here, so it does not load the
        // same URL a second time.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
