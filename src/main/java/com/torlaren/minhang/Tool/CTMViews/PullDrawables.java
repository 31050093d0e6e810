/*
 * Holds three drawables named pull, release and loading, together with the NormalPullView they
 * belong to.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.graphics.drawable.Drawable;

public class PullDrawables {
    public Drawable pullDrawable;

    public Drawable releaseDrawable;

    public Drawable loadingDrawable;

    final NormalPullView pullView;

    public PullDrawables(NormalPullView pv) {
        pullView = pv;
    }
}
