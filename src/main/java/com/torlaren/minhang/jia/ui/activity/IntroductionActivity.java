/*
 * Runs a one-time introduction: a ViewPager of five full-screen images with a row of indicator
 * dots that follows the selected page. The page-change listener keeps mCurrentPage up to date. The
 * touch and click handlers read that field so they act only on the last page. A left swipe past
 * the last page, a tap on that page, or its start button all go through startSignInActivity. That
 * method stores a preference flag so the intro is not shown again, then replaces this screen with
 * sign-in. Back presses are swallowed, so those routes are the only way out.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.CircularImage;

public class IntroductionActivity extends BaseActivity {
    /**
     * Minimum leftward drag in touch pixels before the last page counts as a swipe out; e.g. DOWN
     * at x=300 and MOVE at x=240 give delta 60 > 50, so sign-in starts.
     */
    private final int DELTA_DIS_MIN = 50;
    /**
     * One page per entry; its length sets the page count, the number of dots and the index treated
     * as the last page.
     */
    private final int[] mImageReses = {R.drawable.intro_1, R.drawable.intro_2,
            R.drawable.intro_3, R.drawable.intro_4, R.drawable.intro_5};
    /**
     * Selected page index, written by onPageSelected and compared with the last index by the touch
     * and click handlers.
     */
    private int mCurrentPage = 0;
    /**
     * X of the latest ACTION_DOWN, the reference for the drag delta on each ACTION_MOVE.
     */
    private float mLastX = 0;
    /**
     * Every ACTION_MOVE past the threshold calls startSignInActivity again; this flag turns all
     * calls after the first into no-ops.
     */
    private boolean mIsFinish = false;
    /**
     * Top margin given to each page image; e.g. a 1920 px tall display gives 240 px.
     */
    private int mTopMagin;

    private LinearLayout indicatorHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro_activity);
        // Stops wiring views when the base activity reports that the layout could not be set up.
        if (mInitViewFail) {
            return;
        }
        // Computed before the adapter is attached, so instantiateItem already sees the final
        // value.
        mTopMagin = ViewUtils.getDisplayHeight(this) / 8;

        final ViewPager mViewPager = (ViewPager) findViewById(R.id.intro_flipper);
        indicatorHolder = (LinearLayout) findViewById(R.id.intro_dots);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                setPageFlagHighlight(arg0);
                mCurrentPage = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // swiping left past the last page leaves the introduction
                        if (mCurrentPage == mImageReses.length - 1) {
                            Float delta = mLastX - event.getX();
                            // A positive delta means the finger moved left, towards where a next
                            // page would be.
                            if (delta > DELTA_DIS_MIN) {
                                startSignInActivity();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so normal paging keeps
                // working while the swipe is watched.
                return false;
            }
        });
        // Making the pager clickable lets the click listener below fire, so a tap on the last page
        // leaves too.
        mViewPager.setClickable(true);
        mViewPager.setFocusable(true);
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPage == mImageReses.length - 1) {
                    startSignInActivity();
                }
            }
        });

        IntroPagerAdapter mAdapter = new IntroPagerAdapter();
        mViewPager.setAdapter(mAdapter);

        initPagerCountUI();
    }

    @Override
    public void onBackPressed() {
        // disable back press
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears the holder before adding one dot per image, so calling it again cannot double the
     * dots; the first dot starts active.
     */
    private void initPagerCountUI() {
        this.indicatorHolder.removeAllViews();
        for (int i = 0; i < mImageReses.length; i++) {
            addPageFlagDot();
        }

        setPageFlagHighlight(0);
    }

    /**
     * highlight the focused item
     */
    private void setPageFlagHighlight(int focus) {
        // Casts every child to ImageView, which holds because only addPageFlagDot adds children to
        // this holder.
        int childCount = indicatorHolder.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == focus) {
                ((ImageView) indicatorHolder.getChildAt(i))
                        .setImageResource(R.drawable.intro_indicator_active);
            } else {
                ((ImageView) indicatorHolder.getChildAt(i))
                        .setImageResource(R.drawable.intro_indicator_inactive);
            }
        }
    }

    private void addPageFlagDot() {
        // Creates an 8dp square dot with a 10dp gap on its left; its image is set later by
        // setPageFlagHighlight.
        ImageView iv = new CircularImage(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewUtils.dipToPx(this, 8), ViewUtils.dipToPx(this, 8));
        param.leftMargin = ViewUtils.dipToPx(this, 10);

        iv.setLayoutParams(param);

        this.indicatorHolder.addView(iv);
    }

    /**
     * Inflates page views on demand and returns the view itself as the page key. destroyItem then
     * drops the image from the view it removes.
     */
    private class IntroPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public IntroPagerAdapter() {
            super();
            inflater = getLayoutInflater();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the inflated view as the key
            // object.
            return view == object;
        }

        @Override
        public int getCount() {
            return mImageReses.length;
        }

        @Override
        public View instantiateItem(ViewGroup collection, int position) {
            // Inflated without a parent and attached to the collection further down.
            View view = inflater.inflate(R.layout.intro_activity_page, null);

            ImageView iv = (ImageView) view.findViewById(R.id.intro_image);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            if (lp != null) {
                lp.setMargins(lp.leftMargin, mTopMagin, lp.rightMargin,
                        lp.bottomMargin);
                iv.setLayoutParams(lp);
            }

            iv.setImageResource(mImageReses[position]);

            // Only the last page shows the start button.
            if (position == mImageReses.length - 1) {
                TextView start = (TextView) view.findViewById(R.id.intro_start);
                start.setVisibility(View.VISIBLE);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSignInActivity();
                    }
                });
            }

            // The tag keeps the ImageView, so destroyItem can reach it without another lookup.
            view.setTag(iv);
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            if (v != null) {
                ImageView iv = (ImageView) v.getTag();
                if (iv != null) {
                    // Clears the image reference on views that leave the pager.
                    iv.setImageBitmap(null);
                }
                container.removeView(v);
            }

        }
    }

    /**
     * Synchronized and guarded by mIsFinish so repeated triggers start sign-in once. commit()
     * writes the flag synchronously before the activity finishes.
     */
    private synchronized void startSignInActivity() {
        if (mIsFinish) {
            return;
        }
        mIsFinish = true;
        HztApp.preferences.edit()
                .putBoolean("com.torlaren.zella.show_intro", false).commit();

        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
