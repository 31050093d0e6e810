/*
 * Shows one web page in a WebView under a title bar whose left button goes back. The flag extra
 * chooses between two sources: an entry of the URL and title arrays picked by the type extra, or
 * the credits rules page with zoom enabled.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.views.TitleActionBar;

/**
 * 显示所有类型的网页。
 */
public class WebViewActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
	/* 获取所有网页的地址和名称 */
	private static final String[] URL_ARRAY = HztApp.context.getResources().getStringArray(R.array.web_page_urls);
	/**
	 * Both arrays are read when the class loads, so HztApp.context must already be set; the title
	 * at each index belongs to the URL at the same index.
	 */
	private static final String[] TITLE_ARRAY = HztApp.context.getResources().getStringArray(R.array.web_page_titles);
	
	public static final int TYPE_INDEX_ABOUT = 0;				// 关于我们索引
	
	public static final int FLAG_ABOUT = 1;						// 关于我们
	public static final int FLAG_CREDITS = 2;					// 积分
	
	private final String CREDITS_RULE = HztApp.SYSTEM_HOST + "app/parents-points-rule.htm";  // 积分规则URL
	private String mUrl;	// 当前网页的地址
	
	private TitleActionBar mTitleActionBar;
	private WebView aboutPage;

	
	/**
	 * 需要传入2个值，网页类型和开始哪个页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		
		if (mInitViewFail) {
			return;
		}

		// 加载传递过来的类型
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		
		// A missing flag counts as FLAG_ABOUT; any value other than FLAG_ABOUT opens the credits
		// rules page.
		int flag = bundle.getInt("com.torlaren.minhang.jia.flag", FLAG_ABOUT);
		if(flag == FLAG_ABOUT) {
			// The type index defaults to TYPE_INDEX_ABOUT, which is 0, and must lie within the
			// bounds of both arrays.
			int typeIndex = bundle.getInt("com.torlaren.minhang.jia.Type", TYPE_INDEX_ABOUT);
			mUrl = URL_ARRAY[typeIndex];
			curTitle = TITLE_ARRAY[typeIndex];
		} else {
			mUrl = CREDITS_RULE;
			curTitle = getString(R.string.credits_rules);
			preTitle = getString(R.string.common_back);
		}

		mTitleActionBar = (TitleActionBar) findViewById(R.id.title_bar);
		mTitleActionBar.setTitleActionBarListener(this);
		mTitleActionBar.setTitleActionBar(3, preTitle, preTitlePicId, curTitle, null);
		

		aboutPage = (WebView) findViewById(R.id.web_page);
		// Zoom is enabled only when the flag equals FLAG_CREDITS exactly.
		if(flag == FLAG_CREDITS) {
			aboutPage.getSettings().setSupportZoom(true); 
			aboutPage.getSettings().setBuiltInZoomControls(true);
		}

		try {
			aboutPage.loadUrl(mUrl);
		} catch (Exception e) {
			// A duration of 0 is Toast.LENGTH_SHORT; the screen closes after the toast is shown.
			Toast.makeText(this, R.string.webview_failed_to_load, 0).show();
			finish();
		}
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		switch (clicked) {
		case LEFT:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
