/*
 * Inherits all behavior from PullRefreshHeader, so the footer's icon follows the same
 * status-to-image mapping.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;

import com.torlaren.minhang.Tool.CTMViews.PullDrawables;

/**
 * Shows a NormalPullView's pull, release and loading images in its load-more footer.
 */
public class PullRefreshFooter extends PullRefreshHeader {

    public PullRefreshFooter(Context context, PullDrawables drawables) {
        super(context, drawables);
    }
}
