/*
 * Keeps the title bar's focused menu position across pauses and recreation. onPause reads the
 * position from titleBar, onResume writes it back, and the saved-state bundle carries it across a
 * restart. Subclasses assign titleBar, so every access checks it for null first.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.os.Bundle;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;

/**
 * 以顶部菜单条方式跳转的Activity
 *
 */
public abstract class MagicMenuBaseActivity extends BaseActivity implements AlignChangeListener {

	protected TitleActionBar titleBar;
	/**
	 * Stays -1 until a position is captured or restored; a restored bundle without the key yields
	 * 0.
	 */
	private int focusedPosition = -1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			focusedPosition = savedInstanceState.getInt("com.torlaren.jjgdev.magic_menu.focused_position", 0);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
        if (titleBar != null)
            titleBar.setMenuFocus(focusedPosition);
	};

	@Override
	public void onPause() {
		super.onPause();
        if (titleBar != null)
            focusedPosition = titleBar.getMenuFocus();
	};

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        if (titleBar != null)
		    outState.putInt("com.torlaren.jjgdev.magic_menu.focused_position", titleBar.getMenuFocus());
	};

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		focusedPosition = savedInstanceState.getInt("com.torlaren.jjgdev.magic_menu.focused_position", 0);
	};
}
