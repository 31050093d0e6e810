/*
 * Provides the progress and loading features for a BaseActivity: a modal progress dialog that is
 * rebuilt on each show, and an inline loading layer found by id in the activity layout, whose
 * background animation starts on show and stops on close. The view and the animation are cached in
 * fields, so show and close calls should be paired.
 */
package com.torlaren.minhang.jia.ui.activity.bases;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.AppProgressDialog;

public class BaseActivityDelegate implements BaseFeature {

	private BaseActivity mActivity;

	private AppProgressDialog mProgressDialog;

	private View mLoadingView;
	private AnimationDrawable mAnimView;

	private View mNetErrorLayout;

	private View mEmptyLayout;
	private TextView mEmptyPromptTv;
	private ImageView mEmptyIcon;

	public BaseActivityDelegate(BaseActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void showProgressLayer(String message) {
		// Closing first keeps at most one dialog referenced; otherwise the earlier dialog would
		// lose its only reference here and never be dismissed.
		closeProgressLayer();
		mProgressDialog = new AppProgressDialog(mActivity, message, true);
		mProgressDialog.show();
	}

	@Override
	public void closeProgressLayer() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void showLoadingLayer() {
		if (mLoadingView == null) {
			mLoadingView = mActivity.findViewById(R.id.global_loading);
			// A layout without a global_loading view makes this a silent no-op, and the lookup is
			// retried on the next call.
			if (mLoadingView == null)
				return;
		}

		showLayout(true, mLoadingView);
		// The animation is fetched and started only once until closeLoadingLayer clears it, so
		// repeated shows do not restart it.
		if (mAnimView == null) {
			View loadingImg = mLoadingView
					.findViewById(R.id.myprogressBar);
			// The background of myprogressBar must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			mAnimView = (AnimationDrawable) loadingImg.getBackground();
			mAnimView.start();
		}
	}

	@Override
	public void closeLoadingLayer() {
		if (mAnimView != null) {
			mAnimView.stop();
			mAnimView = null;
		}

		if (mLoadingView != null) {
			showLayout(false, mLoadingView);
		}
	}

	private void showLayout(boolean show, View layout) {
		if (layout != null) {
			layout.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

}
