// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, not served on a registry):
// SlidingMenu, a layout holding a menu view behind the content view; showing the menu makes it visible
// and moves the content aside by the menu's width, showing the content hides the menu again.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View content;
	private View menu;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, params);
		update();
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		// behind the content
		addView(view, 0, params);
		update();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		update();
	}

	public void showContent() {
		menuShowing = false;
		update();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void update() {
		if (menu != null) {
			menu.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		}
		if (content != null) {
			// A menu not yet measured counts as 4/5 of this layout's width. The content jumps
			// there at once, whereas the library slides it with an animation and uses its set
			// behind offset.
			int offset = menu == null ? 0 : (menu.getWidth() > 0 ? menu.getWidth() : getWidth() * 4 / 5);
			content.setTranslationX(menuShowing ? offset : 0);
		}
	}
}
