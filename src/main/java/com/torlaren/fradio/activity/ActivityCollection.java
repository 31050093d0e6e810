/*
 * Shows the collection page in a WebView with JavaScript enabled and swaps it for an empty view
 * whenever there is no network or the page fails to load. judgeNetwork checks connectivity before
 * the first load, and tapping the empty view hides it and loads the same URL again. The WebView
 * client shows the loading layer when a page starts, closes it when the page finishes, and reports
 * load errors in a toast.
 */
package com.torlaren.fradio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.fradio.R;
import com.torlaren.fradio.utils.ApiUtils;
import com.torlaren.fradio.ui.BaseActivity;
import com.torlaren.fradio.utils.NetworkUtils;

public class ActivityCollection extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackBtn;
    private TextView mTitleTv;
    private WebView mWebView;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_collection);
        super.onCreate(savedInstanceState);

        mTitleTv = (TextView)findViewById(R.id.title_content);
        mTitleTv.setText(getString(R.string.title_label_collection));

        mBackBtn = (RelativeLayout) findViewById(R.id.layout_back);
        mBackBtn.setOnClickListener(this);

        mEmptyView = findViewById(R.id.network_404_layout);
        mEmptyView.setOnClickListener(this);

        mWebView = (WebView)findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // showLoadingLayer and closeLoadingLayer come from BaseActivity and bracket each
                // page load between the start and finish callbacks.
                showLoadingLayer(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeLoadingLayer(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error description goes straight to the user, then the WebView is swapped for
                // the empty view.
                Toast.makeText(ActivityCollection.this, description, Toast.LENGTH_SHORT).show();
                showEmptyView();
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Offline, no URL is loaded here and the empty view stays up until the user taps it.
        if(judgeNetwork()){
        	mWebView.loadUrl(ApiUtils.URI_COLLECTION);
        }

        // Bound after the WebView is set up and unbound in onDestroy.
        bindRadioService(this);
    }


    
    @Override
    protected void onDestroy() {
        unbindMyService();
        super.onDestroy();
    }

    private void hideEmptyView(){
        if(mEmptyView!=null){
            // INVISIBLE rather than GONE keeps each view's layout space, so the swap does not
            // shift the layout.
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        if(mWebView!=null){
            mWebView.setVisibility(View.VISIBLE);
        }
    }
    
    private void showEmptyView(){
        if(mEmptyView!=null){
            mEmptyView.setVisibility(View.VISIBLE);
        }
        if(mWebView!=null){
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides returning availability, this shows or hides the empty view and toasts the network
     * message when offline.
     */
    public boolean judgeNetwork(){
        boolean result = NetworkUtils.isNetworkAvailable(this);
        if(result){
        	hideEmptyView();
        }else{
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            showEmptyView();
        }
        return result;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.network_404_layout:
                // Retries without checking connectivity; a failed load comes back through
                // onReceivedError and shows the empty view again.
                hideEmptyView();
                mWebView.loadUrl(ApiUtils.URI_COLLECTION);
                break;
            default:
                break;
        }
    }
    
}
