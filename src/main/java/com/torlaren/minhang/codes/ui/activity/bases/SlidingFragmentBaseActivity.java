/*
 * Activity base that wires a SlidingMenu helper into the activity lifecycle. The helper is created
 * in onCreate, finishes its setup in onPostCreate, and saves its state along with the activity.
 * Every setContentView variant ends in the view-and-params version, which hands the view to the
 * helper as the content above the menu. The behind methods install the menu layout. The helper
 * exists only after onCreate, so content must be set after super.onCreate.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentBaseActivity extends BaseActivity {
	private com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper slidingHelper;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingHelper = new com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper(this);
		slidingHelper.onCreate(savedInstanceState);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		slidingHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// Views not found in the main content are then looked up through the sliding menu helper.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return slidingHelper.findViewById(id);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingHelper.onSaveInstanceState(outState);
	}
	

	/**
	 * Replaces BaseActivity's layout-id version, so its inflate-failure handling and its
	 * createNotificationList call do not run for these screens.
	 */
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		slidingHelper.registerAboveContentView(v, params);
	}

	public void setBehindLayout(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View view) {
		addBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addBehindContentView(View v, ViewGroup.LayoutParams params) {
		slidingHelper.setBehindContentView(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingHelper.getSlidingMenu();
	}
	
	public void toggleMenu() {
		slidingHelper.toggle();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The helper sees the key first, and the activity handles it only when the helper does not
		// consume it.
		boolean b = slidingHelper.onKeyUp(keyCode, event);
		if (b)
			return b;
		return super.onKeyUp(keyCode, event);
	}
}
