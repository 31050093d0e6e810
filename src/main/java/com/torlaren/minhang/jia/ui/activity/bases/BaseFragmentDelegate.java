/*
 * Gives a fragment the same loading features as an activity. Progress dialog calls are forwarded
 * to the hosting MainActivity, so the dialog belongs to the activity. The loading layer is looked
 * up in the fragment's own view and animated here. The host is captured once in the constructor,
 * so the fragment must already be attached to a MainActivity when this delegate is built.
 */
package com.torlaren.minhang.jia.ui.activity.bases;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;

public class BaseFragmentDelegate implements
        BaseFeature {

    private MainActivity mActivity;
    private Fragment mFragment;

    private View mLoadingView;
    private AnimationDrawable mAnimView;

    private View mNetErrorLayout;

    private View mEmptyLayout;
    private TextView mEmptyPromptTv;
    private ImageView mEmptyIcon;

    public BaseFragmentDelegate(Fragment fragment) {
        this.mFragment = fragment;
        // getActivity() returns null before the fragment is attached, and the cast fails if the
        // host is not a MainActivity.
        this.mActivity = (MainActivity) fragment.getActivity();
    }

    @Override
    public void showProgressLayer(String message) {
        mActivity.showProgressLayer(message);
    }

    @Override
    public void closeProgressLayer() {
        mActivity.closeProgressLayer();
    }

    @Override
    public void showLoadingLayer() {
        // While the fragment has no view, nothing is cached and the lookup is retried on a later
        // call instead of failing.
        if (mLoadingView == null && mFragment.getView() != null) {
            mLoadingView = mFragment.getView().findViewById(R.id.global_loading);
        }

        if (mLoadingView != null) {
            showLayout(true, mLoadingView);
            if (mAnimView == null) {
                View loadingImg = mLoadingView
                        .findViewById(R.id.myprogressBar);
                // Same precondition as the activity delegate: the background must be an
                // AnimationDrawable, and the animation is started once until closeLoadingLayer
                // resets it.
                mAnimView = (AnimationDrawable) loadingImg.getBackground();
                mAnimView.start();
            }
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
