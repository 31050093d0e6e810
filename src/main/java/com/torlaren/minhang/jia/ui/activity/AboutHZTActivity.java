/*
 * Shows the about screen: a title bar whose left button goes back and records a click report, and
 * the app version prefixed with "V " from UpdateAppMandatoryUtil.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.UpdateAppMandatoryUtil;
import com.torlaren.minhang.jia.views.TitleActionBar;

/**
 * 关于我们
 */
public class AboutHZTActivity extends BaseActivity implements
		TitleActionBar.TitleActionBarListener {
	private View back_btn;
	private TextView titleBar;
	private TitleActionBar mTitleActionBar;

	private TextView mVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abouthztactivity);
		initView();
	}

	private void initView() {
		mTitleActionBar = (TitleActionBar) findViewById(R.id.title_bar);
		mVersionName = (TextView) findViewById(R.id.versionname);
		mTitleActionBar.setTitleActionBarListener(this);
		// Uses the inherited preTitlePicId with the back title, page title and edit label.
		mTitleActionBar.setTitleActionBar(3, getString(R.string.settings_manage_title),
				preTitlePicId, getResources().getString(R.string.more_about_us), 
				getResources().getString(R.string.common_edit));
		mVersionName.setText("V " + UpdateAppMandatoryUtil.getVersion());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		// Only LEFT is handled; a click on any other title button is ignored.
		switch (clicked) {
		case LEFT:
			onBackPressed();
			HztApp.clickEReport("关于我们返回按钮点击");
			break;
		default:
			break;
		}
	}

}
