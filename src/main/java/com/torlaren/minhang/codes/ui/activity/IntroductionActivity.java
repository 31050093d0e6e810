/*
 * Shows a five-page introduction in a ViewPager, with one indicator dot per page, and then moves
 * on to the login screen. Listener objects created in onCreate receive the pager's page, touch and
 * click events. finishIntro is the single exit: it stores a false show_intro preference, starts
 * LoginMainAct and closes this screen.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.CircularImage;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class IntroductionActivity extends BaseActivity {
    private final int flingDistance;
    int currentPage;
    private LinearLayout indicatorLayout;
    int sectionWidth;
    float startX;
    private boolean finished;
    /**
     * One drawable per page; the array's length also sets the number of indicator dots.
     */
    final int[] pageImageIds;

    public IntroductionActivity() {
        this.flingDistance = 50;
        this.currentPage = 0;
        this.startX = 0.0f;
        this.finished = false;
        this.pageImageIds = new int[]{R.drawable.drawable_7f0207fc, R.drawable.drawable_7f0207fd, R.drawable.drawable_7f0207fe, R.drawable.drawable_7f0207ff, R.drawable.drawable_7f020800};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        // If setting the layout failed, no views are wired up.
        if (!this.setContentFailed) {
            // Derived from the screen height, not the width: a screen 1920 pixels high gives 240.
            this.sectionWidth = ScreenUtils.getScreenHeight(this) / 8;
            ViewPager pager = (ViewPager) findViewById(R.id.id_7f0d04d1);
            this.indicatorLayout = (LinearLayout) findViewById(R.id.id_7f0d04d2);
            pager.setOnPageChangeListener(new IntroductionPageChangeListener(this));
            pager.setOnTouchListener(new IntroductionTouchListener(this));
            pager.setClickable(true);
            pager.setFocusable(true);
            pager.setOnClickListener(new IntroductionClickListener(this));
            pager.setAdapter(new IntroductionPagerAdapter(this));
            buildIndicator();
        }
    }

    /**
     * Left empty so that back cannot leave the introduction; finishIntro is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void buildIndicator() {
        // Old dots are removed first, so repeated calls still leave exactly one dot per page. The
        // first dot is then marked.
        this.indicatorLayout.removeAllViews();
        for (int i = 0; i < this.pageImageIds.length; i++) {
            addIndicatorDot();
        }
        updateIndicator(0);
    }

    /**
     * Gives the dot at position one drawable and every other dot another. A position outside the
     * range marks no dot.
     */
    final void updateIndicator(int position) {
        int count = this.indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                ((ImageView) this.indicatorLayout.getChildAt(i)).setImageResource(R.drawable.drawable_7f020804);
            } else {
                ((ImageView) this.indicatorLayout.getChildAt(i)).setImageResource(R.drawable.drawable_7f020805);
            }
        }
    }

    private void addIndicatorDot() {
        CircularImage dot = new CircularImage(this);
        // Each dot is an 8 dp square with a 10 dp left margin, converted to pixels for the current
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dipToPx(this, 8.0f), ScreenUtils.dipToPx(this, 8.0f));
        params.leftMargin = ScreenUtils.dipToPx(this, 10.0f);
        dot.setLayoutParams(params);
        this.indicatorLayout.addView(dot);
    }

    /**
     * Synchronized and guarded by finished, so several triggers start login only once. commit
     * writes the preference before the login activity is started.
     */
    final synchronized void finishIntro() {
        if (!this.finished) {
            this.finished = true;
            HztApp.preferences.edit().putBoolean("com.torlaren.zella.show_intro", false).commit();
            startActivity(new Intent(this, LoginMainAct.class));
            finish();
            overridePendingTransition(R.anim.anim_7f04002c, R.anim.anim_7f04002e);
        }
    }
}
