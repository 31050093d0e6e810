/*
 * Hosts a WebView for a URL passed in the extras, with an optional title bar. JavaScript is on,
 * page and progress events go to WebViewPageClient and WebProgressClient, and page script can
 * close the screen through the "touch" object. Back first walks the WebView history, while the
 * title bar's LEFT action closes the screen at once.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class WebActivity extends BaseActivity implements AlignChangeListener {

    /**
     * Values for the type extra; any other value leaves the title bar at its layout visibility.
     */
    public static int TYPE_NORMAL = 10001;
    public static int TYPE_HIDDEN_BAR = 10002;

    private int openType = TYPE_NORMAL;
    private TitleActionBar titleBar;
    private String pageTitle;
    WebView webView;
    ProgressBar progressBar;
    private String url;
    private String titleOverride = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            pageTitle = bundle.getString("title");
            titleOverride = bundle.getString("com.torlaren.minhang.jia.title");
            openType = bundle.getInt("type", TYPE_NORMAL);
        }
        titleBar = (TitleActionBar) findViewById(R.id.web_title_bar);
        // The bar shows the title extra as its title.
        titleBar.configure(3, "登录", 0, pageTitle, null);
        titleBar.setTitleActionBarListener(this);
        if (openType == TYPE_NORMAL) {
            titleBar.setVisibility(View.VISIBLE);
        } else if (openType == TYPE_HIDDEN_BAR) {
            titleBar.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewPageClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Page script reaches HookInterface as the global object touch, e.g.
        // touch.exitWebActivity().
        webView.addJavascriptInterface(new HookInterface(this), "touch");

        // The page loads only when the network check passes; otherwise the WebView stays empty.
        if (NetworkUtils.checkNetworkWithToast(this)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        switch (alignment) {
            case LEFT:
                // The keyboard is hidden first, using the window's decor view, so it does not stay
                // up after the screen closes.
                ViewUtils.hideKeyboard(this, getWindow().getDecorView());
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back navigates within the WebView while it has history; only at the first page does it
        // hide the keyboard and leave.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ViewUtils.hideKeyboard(this, getWindow().getDecorView());
            super.onBackPressed();
        }
    }

    public class HookInterface {


        private Context mContext;

        public HookInterface(Context c) {

            mContext = c;

        }

        @JavascriptInterface
        public void exitWebActivity() {
            finish();

        }

    }
}
