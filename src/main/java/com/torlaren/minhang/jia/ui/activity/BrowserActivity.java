package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.PictureBooksItemDao;
import com.torlaren.minhang.jia.entity.PictureBooksItem;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.PictureBooksProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.views.TitleActionBar;

public class BrowserActivity extends BaseActivity {

	private String mUrl, title;

    private View layout, mView;
    private ProgressBar mViewProgress;
    private WebView mWebView;
    private TitleActionBar mTitleBar;
    private TextView titleTv, leftTv;
    private String id;
    private String backType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        mUrl = intent.getStringExtra("mUrl");
        if (!mUrl.startsWith("http")) {
			mUrl = "http://" + mUrl ;
		}
        backType = intent.getStringExtra("titleInfo");
        mView = findViewById(R.id.view);
        initView();
        initData();
        
        PictureBooksItem pic = PictureBooksItemDao.getPictureBooksByUserId(id);
        // The click request is sent only when a stored item exists for id and its isread field is
        // exactly "0".
        if(pic != null && pic.isread.equals("0")) {
        	requsetData();
        }
    }

    private void initView(){
        mViewProgress = (ProgressBar) findViewById(R.id.webview_progressbar);
        mWebView = (WebView) findViewById(R.id.webview_browser);
        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar_browser);
        // The titleInfo extra becomes the left-button text, and the right-side text is empty.
        mTitleBar.setTitleActionBar(3, backType, preTitlePicId, "", null);
        mTitleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
			
			@Override
			public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
				if (clicked == TitleActionBar.TitleButton.LEFT) {
					onBackPressed();
				}else if(clicked == TitleActionBar.TitleButton.RIGHT) {
					
				}
				
			}
		});
    }

    private void initData() {
        mWebView.setWebViewClient(new WebViewClient(){

            // Every link loads inside this WebView. Returning true tells the WebView the
            // navigation was handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.removeAllViews();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar is visible from page start to page finish, and
                // onProgressChanged fills it in between.
                mViewProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mViewProgress.setVisibility(View.GONE);
            }


        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                mViewProgress.setProgress(progress);
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getIntent().getStringExtra("title");
            }


        });
        
        if(Build.VERSION.SDK_INT > 10) {
        	// On API levels above 10, where removeJavascriptInterface exists, the interface with
        	// this name is removed before any page loads.
        	mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        
        mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

			}
		}); 
        // Density maps to zoom as low to CLOSE, medium to MEDIUM and high to FAR. Any other
        // density, such as 320 dpi, keeps the MEDIUM default.
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultZoom(zoomDensity);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);

        // The page loads after all settings are applied, so JavaScript is already enabled for the
        // first page.
        mWebView.loadUrl(mUrl);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history. Only with no history does it call
            // onBackPressed, and then it also falls through to super.onKeyDown.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                onBackPressed();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void requsetData() {
    	showLoadingLayer();
		// The protocol call is made only for a non-empty id.
		if (!TextUtils.isEmpty(id)) {
			TaskUtil.executeProtocol(PictureBooksProtocol.click(id), new TaskUtil.ProtocolCompletion() {

				@Override
				public void onComplete(int code, HztException exception) {
					// The loading layer is closed whatever code the call returns.
					closeLoadingLayer();
				}
			});
		}
	}
    
}
