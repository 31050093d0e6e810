/*
 * Shows a network diagnostics screen whose only wired behaviour is its title bar: the left button
 * acts as Back and the right button does nothing. The pull, header and item-click callbacks have
 * empty bodies.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.OnHeaderListener;
import com.torlaren.minhang.Tool.CTMViews.OnPullListener;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class NetworkCheckActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPullListener, OnHeaderListener, AlignChangeListener
{
	private TitleActionBar titleBar;

	private boolean checking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_check);

		setupTitleBar();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private void setupTitleBar()
	{
		// These are the same view ids that the feedback screen uses, so the network_check layout
		// must contain feedback_title_bar and my_feedback_setting_scroll; otherwise the lookups
		// return null and the calls below throw.
		titleBar = (TitleActionBar) findViewById(R.id.feedback_title_bar);

		ScrollView loginScrollView = (ScrollView) findViewById(R.id.my_feedback_setting_scroll);
		loginScrollView.smoothScrollTo(0, 0);

		titleBar.configure(3, getString(R.string.network_check_back),
				0, "网络诊断", null);
		titleBar.setTitleActionBarListener(this);
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

	}

	@Override
	public void onHeaderReleased()
	{
	}

	@Override
	public void onPull()
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onAlignChanged(Alignment alignment)
	{
		// LEFT runs the normal back handling; RIGHT has no action.
		switch (alignment)
		{
			case LEFT:
				onBackPressed();
				break;
			case RIGHT:
				break;
		}
	}
	
	

}
