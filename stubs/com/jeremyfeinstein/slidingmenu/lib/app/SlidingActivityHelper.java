// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.app): SlidingActivityHelper.
// It puts the activity's content view and its behind (menu) view into one SlidingMenu that becomes the
// activity's content.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

	private static final String KEY_MENU_SHOWING = "SlidingActivityHelper.open";

	private final Activity activity;
	private SlidingMenu slidingMenu;
	private View viewAbove;
	private View viewBehind;
	private ViewGroup.LayoutParams aboveParams;
	private boolean broadcasting;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
	}

	/** The content and behind views must both be set by now. */
	public void onPostCreate(Bundle savedInstanceState) {
		if (viewBehind == null || viewAbove == null) {
			throw new IllegalStateException("Both setBehindContentView must be called in onCreate in addition to setContentView.");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		broadcasting = true;
		if (viewAbove.getParent() != null) {
			((ViewGroup) viewAbove.getParent()).removeView(viewAbove);
		}
		slidingMenu.setContent(viewAbove, aboveParams);
		contentParent.removeAllViews();
		contentParent.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		broadcasting = false;
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_SHOWING)) {
			slidingMenu.showMenu();
		} else {
			slidingMenu.showContent();
		}
	}

	/** Looks in the sliding menu's views. */
	public View findViewById(int id) {
		if (slidingMenu != null) {
			View v = slidingMenu.findViewById(id);
			if (v != null) {
				return v;
			}
		}
		if (viewBehind != null) {
			return viewBehind.findViewById(id);
		}
		return null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_MENU_SHOWING, slidingMenu.isMenuShowing());
	}

	/** Remembers the view the activity set as its content. */
	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		if (!broadcasting) {
			viewAbove = v;
			aboveParams = params;
		}
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		viewBehind = v;
		slidingMenu.setMenu(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	/** Back closes an open menu. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return false;
	}
}
