package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.PictureBooksRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.PictureBooksItemDao;
import com.torlaren.minhang.database.entity.PictureBooksItem;

public class BrowserActivity extends BaseActivity {
	private TitleActionBar titleBar;
	private String url;
	private String title2;
	ProgressBar progressBar;
	private WebView webView;
	private String subtitle;
	private String bookId;
	private boolean fromPictureBook = false;
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_browser);
		Intent intent = getIntent();
		title2 = intent.getStringExtra("title");
		bookId = intent.getStringExtra("id");
		url = intent.getStringExtra("mUrl");

		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		subtitle = intent.getStringExtra("titleInfo");
		fromPictureBook = intent.getBooleanExtra("isFromPictureBook", false);
		contentView = findViewById(R.id.mwm_ferris_wheel_layout);
		initViews();
		initWebView();

		PictureBooksItem pictureBook = PictureBooksItemDao.findById(bookId);
		// A request is sent only for a stored book whose isread is exactly "0". An unknown id does
		// nothing.
		if (pictureBook != null && pictureBook.isread.equals("0")) {
			markAsRead();
		}
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.mwm_module_loading_progress);
		webView = (WebView) findViewById(R.id.mwm_module_ferris_wheel);
		titleBar = (TitleActionBar) findViewById(R.id.mwm_global_title_bar);
		titleBar.configure(3, subtitle, titlePicId, "",
				null);
		titleBar.setTitleActionBarListener(new BrowserBackListener(this));
		if (fromPictureBook) {

		}
	}

	private void initWebView() {
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new BrowserWebChromeClient(this));
		// On API levels above 10, the "searchBoxJavaBridge_" JavaScript interface is removed from
		// the WebView.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.setDownloadListener(new BrowserDownloadListener(this));
		int defaultSize = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// High density maps to FAR and low to CLOSE. Medium and every other density, xhdpi and
		// above included, stay MEDIUM.
		switch (defaultSize) {
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		}
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setDefaultZoom(zoomDensity);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setBlockNetworkImage(false);
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the WebView goes back and the key is consumed. Without history,
		// onBackPressed runs and the event still reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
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

	private void markAsRead() {
		showDefaultLoading();
		// The loading indicator appears first, but the request only starts for a non-empty id.
		// BrowserTaskCallback gets the activity to handle the result.
		if (!TextUtils.isEmpty(bookId)) {
			TaskUtils.start(PictureBooksRequest.forPictureBook(bookId),
					new BrowserTaskCallback(this));
		}
	}
}
