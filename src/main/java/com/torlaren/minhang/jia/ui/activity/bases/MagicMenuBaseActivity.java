/*
 * Base activity for screens whose title bar holds a dropdown menu, keeping the menu's focused
 * index across pause, resume and state restoration. mCurrentFocus is the shared state. It is
 * restored from the bundle, seeded by initTitleMenu only while it is still -1, and pushed to the
 * bar in onResume. It is read back from the bar in onPause. Subclasses call initTitleMenu after
 * their layout is set so the bar can be found, and tapping the middle title button opens the menu.
 */
package com.torlaren.minhang.jia.ui.activity.bases;

import android.os.Bundle;

import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.TitleBarPopupWindow;
import com.torlaren.minhang.jia.views.TitleActionBar;

public abstract class MagicMenuBaseActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {

    /** Saved bundle value that keep track of menu focus position */
    private static final String SAVED_BUNDLE_MENU_FOCUS_POSITION = "com.torlaren.jjgdev.magic_menu.focused_position";

    protected TitleActionBar mTitleActionBar;

    /**
     * -1 means not yet set; only then does initTitleMenu take the default, so a restored value
     * wins.
     */
    private int mCurrentFocus = -1;

    public MagicMenuBaseActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A bundle lacking the key yields 0 rather than -1. For example, onSaveInstanceState
            // skips the put when the bar was never found, and the default focus is then ignored
            // after restore.
            mCurrentFocus = savedInstanceState.getInt(SAVED_BUNDLE_MENU_FOCUS_POSITION, 0);
        }

    }

    protected void initTitleMenu(int titleBarResourceId, String[] list, TitleBarPopupWindow.MenuItemOnClickListener menuClickListener, int defaultFocus) {
        if (mTitleActionBar == null) {
            // The return value is unused; the call fills mTitleActionBar as a side effect.
            getTitleActionBar(titleBarResourceId);
        }
        if (mCurrentFocus == -1) {
            mCurrentFocus = defaultFocus;
        }
        // A null or empty list skips building the menu, but the focus has still been seeded.
        if (list != null && list.length > 0) {
            mTitleActionBar.buildTitleMenu(this, list, menuClickListener, mCurrentFocus);
        }
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton button) {
        if (button == TitleActionBar.TitleButton.MIDDLE) {
            if (mTitleActionBar != null) {
                mTitleActionBar.showMenu();
            }
        }
    }

    protected TitleActionBar getTitleActionBar(int titleBarResourceId) {
        if (mTitleActionBar == null) {
            // Only the first lookup is cached, so later calls with a different id still return the
            // first bar.
            mTitleActionBar = (TitleActionBar) findViewById(titleBarResourceId);
        }
        return mTitleActionBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTitleActionBar != null) {
            mTitleActionBar.setMenuFocus(mCurrentFocus);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTitleActionBar != null) {
            // Capturing the bar's current focus here lets onResume reapply the user's selection
            // instead of the original default.
            mCurrentFocus = mTitleActionBar.getMenuFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTitleActionBar != null) {
            outState.putInt(SAVED_BUNDLE_MENU_FOCUS_POSITION, mTitleActionBar.getMenuFocus());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Overwrites the value read in onCreate; a missing key again gives 0.
        mCurrentFocus = savedInstanceState.getInt(SAVED_BUNDLE_MENU_FOCUS_POSITION, 0);
    }
}
