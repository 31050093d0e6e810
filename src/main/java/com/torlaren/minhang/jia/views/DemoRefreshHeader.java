/*
 * A pull-to-refresh header. Its inflated content sits in a container that starts at zero height,
 * and callers grow it with setVisiableHeight while pulling. Callers also drive a three-value
 * state. The progress bar shows only in the refreshing state, and only when it has been enabled.
 */
package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torlaren.minhang.jia.R;

public class DemoRefreshHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private int mState = STATE_NORMAL;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	private Boolean progressBarVisible = false;

	public DemoRefreshHeader(Context context) {
		super(context);
		initView(context);
	}

	public DemoRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The zero starting height keeps the header collapsed until a caller sets a height; the
		// bottom gravity set below aligns the content to the header's bottom edge as it grows.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.demo_refresh_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		mProgressBar = (ProgressBar) findViewById(R.id.refresh_header_progressbar);
	}
	
	public void setProgressBarVisible(Boolean visible){
		progressBarVisible = visible;
	}

	public void setState(int state) {
		// Repeated states are ignored, so a change to progressBarVisible takes effect only on the
		// next state change.
		if (state == mState) return ;
		
		if (state == STATE_REFRESHING && progressBarVisible) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Clamped so that a negative pull distance collapses the header instead of writing a
		// negative height into the layout params.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag behind the value just set until the next
		// layout pass.
		return mContainer.getHeight();
	}
}
