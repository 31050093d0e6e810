/*
 * Drives two loading indicators: a LoadingDialog created per call, and an in-layout loading view
 * whose background frame animation starts on show and stops on hide.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.LoadingDialog;

/**
 * loading效果实现方法
 * 
 */
public class LoadingHelper {

	private BaseActivity activity;
	private LoadingDialog dialog;
	private View loadingView;
	private AnimationDrawable loadingAnimation;

	public LoadingHelper(BaseActivity activity) {
		this.activity = activity;
	}

	public void showDialog(String text) {
		// Closes any earlier dialog first so only one is held at a time.
		dismissDialog();
		dialog = new LoadingDialog(activity, text, true);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void showLoading() {
		if (loadingView == null) {
			loadingView = activity.findViewById(R.id.loading);
			// A layout without this view makes the call a silent no-op; the lookup is retried next
			// time.
			if (loadingView == null)
				return;
		}

		loadingView.setVisibility(View.VISIBLE);

		// Started once; hideLoading clears it so a later show fetches and starts it again.
		if (loadingAnimation == null) {
			loadingAnimation = (AnimationDrawable) loadingView.findViewById(
					R.id.loading_img).getBackground();
			loadingAnimation.start();
		}
	}

	public void hideLoading() {
		if (loadingAnimation != null) {
			loadingAnimation.stop();
			loadingAnimation = null;
		}

		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
	}
}
