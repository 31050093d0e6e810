/*
 * Header row for a pull-down list whose visible height is set directly: the inflated content
 * starts at height zero and grows or shrinks through setVisibleHeight, while bottom gravity keeps
 * it pinned to the lower edge. setState moves between normal, ready and refreshing states and
 * swaps the arrow and progress views. On changes between normal and ready it plays a half-turn
 * arrow animation, and it shows one of three hint strings that setHints can replace.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class PullToRefreshListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0; // 普通状态时状态
    public static final int STATE_READY = 1; // 准备状态时状态
    public static final int STATE_REFRESHING = 2; // 正在刷新时状态

    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView statusText;
    private LinearLayout contentLayout;
    private Animation rotateUp;
    private Animation rotateDown;
    private String refreshingHint;
    private String normalHint;
    private String releaseHint;
    private int state = STATE_NORMAL;
    /**
     * Length in milliseconds of both arrow rotations.
     */
    private final int animationDuration = 180;

    public PullToRefreshListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Height 0 hides the content until a caller sets a visible height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(contentLayout, lp);
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        statusText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // 动画过程
        rotateUp = new RotateAnimation(0.0F, -180.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        // Both rotations pivot on the arrow's centre and, with fillAfter, leave it at their end
        // angle: rotateUp ends turned -180 degrees, and rotateDown returns it to 0.
        rotateUp.setDuration(animationDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180.0F, 0.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateDown.setDuration(animationDuration);
        rotateDown.setFillAfter(true);

        normalHint = getResources().getString(R.string.xlistview_header_hint_normal);
        refreshingHint = getResources().getString(R.string.xlistview_header_hint_loading);
        releaseHint = getResources().getString(R.string.xlistview_header_hint_ready);
    }

    /**
     * New hints take effect on the next state change, or on the next setState(STATE_NORMAL) even
     * if the state is unchanged.
     */
    public void setHints(String loadingText, String normalText, String releaseText) {
        refreshingHint = loadingText;
        normalHint = normalText;
        releaseHint = releaseText;
    }

    public void setState(int state) {
        // A repeated state does nothing, except that NORMAL rewrites its hint, so callers may send
        // NORMAL on every move.
        if (state == this.state) {
            if (state == STATE_NORMAL) {
                statusText.setText(normalHint);
            }
            return;
        }

        if (state == STATE_REFRESHING) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Coming back from READY plays the return turn; coming from REFRESHING clears any
                // rotation, so the arrow is shown upright.
                if (this.state == STATE_READY) {
                    arrowImage.startAnimation(rotateDown);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                statusText.setText(normalHint);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUp);
                    statusText.setText(releaseHint);
                }
                break;
            case STATE_REFRESHING:
                statusText.setText(refreshingHint);
                break;
        }

        this.state = state;
    }

    public void setVisibleHeight(int height) {
        if (height < 0)
            height = 0;
        // The content was added with LinearLayout params in init, which this cast relies on.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the height from the last layout pass, so a value just set through
        // setVisibleHeight shows up here only after the next layout.
        return contentLayout.getHeight();
    }
}
