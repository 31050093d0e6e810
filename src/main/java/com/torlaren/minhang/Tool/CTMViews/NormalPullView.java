/*
 * Pull-to-refresh layout that supplies a refresh header and a load-more footer sharing one set of
 * pull, release and loading drawables. The drawables are read from theme attributes at
 * construction, with resource fallbacks, before the header and footer helpers are created from
 * them. When the base layout hands over its header or footer view, the matching helper binds to it
 * and is registered as that view's status listener.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torlaren.minhang.Tool.util.PullRefreshFooter;
import com.torlaren.minhang.Tool.util.PullRefreshHeader;
import com.torlaren.minhang.jia.R;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

public class NormalPullView extends PullToRefreshLayout {

    /**
     * Filled in by initAttributes; the header and footer are both built from this same instance.
     */
    PullDrawables pullDrawables = new PullDrawables(this);
    public PullRefreshHeader refreshHeader = null;
    public PullRefreshFooter loadMoreFooter = null;

    public NormalPullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public NormalPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NormalPullView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        TypedArray a;
        // Without XML attributes, the values come from a fixed style resource instead of the
        // caller's attributes.
        if(attrs == null){
            a = context.obtainStyledAttributes(R.style.style_7f0901a1,R.styleable.PullToRefreshTheme);
        }else{
            a = context.obtainStyledAttributes(attrs,R.styleable.PullToRefreshTheme);
        }

        // Missing drawables fall back to built-in resources, and release and loading share the
        // same fallback.
        Drawable pullDrawable = a.getDrawable(R.styleable.PullToRefreshTheme_ptrPullDrawable);
        pullDrawables.pullDrawable = pullDrawable != null?pullDrawable:context.getResources().getDrawable(
                R.drawable.drawable_7f02098e);
        Drawable releaseDrawable = a.getDrawable(R.styleable.PullToRefreshTheme_ptrReleaseDrawable);
        pullDrawables.releaseDrawable = releaseDrawable != null?releaseDrawable:context.getResources().getDrawable(
                R.drawable.drawable_7f02098b);
        Drawable loadingDrawable = a.getDrawable(R.styleable.PullToRefreshTheme_ptrLoadingDrawable);
        pullDrawables.loadingDrawable = loadingDrawable != null?loadingDrawable:context.getResources().getDrawable(
                R.drawable.drawable_7f02098b);

        // Created only after all three drawables are set, so both helpers receive a fully
        // populated PullDrawables.
        refreshHeader = new PullRefreshHeader(mContext,pullDrawables);
        loadMoreFooter = new PullRefreshFooter(mContext,pullDrawables);
    }

    /** The same as loadmoreFinish(int), for a load that ends without a pull. */
    public void setPullUpState(int result) {
        loadmoreFinish(result);
    }

    /** Sets the pull state; INIT puts the header and footer away. */
    public void setState(int state) {
        changeStateTo(state);
    }

    @Override
    protected void onRefreshViewGetted(View headerView) {
        super.onRefreshViewGetted(headerView);
        // The header binds its views before it is registered, so status callbacks reach a helper
        // that already has its views.
        refreshHeader.bindViews(headerView);
        setOnRefreshViewStatusChangedListener(refreshHeader);
    }

    @Override
    protected void onLoadMoreViewGetted(View footerView) {
        super.onLoadMoreViewGetted(footerView);
        // Same order as for the header: bind the footer views, then register the footer as
        // listener.
        loadMoreFooter.bindViews(footerView);
        setOnLoadMoreViewStatusChangedListener(loadMoreFooter);

    }
}
