/*
 * Maps pull status codes to the three PullDrawables images on one ImageView. bindViews must run
 * before status changes can show, because onStatusChanged does nothing while the icon is unbound.
 * Binding starts at the pull image.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jingchen.pulltorefreshandload.OnViewStatusChangedListener;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.PullDrawables;

/**
 * Shows a NormalPullView's pull, release and loading images in its header as the pull state changes.
 */
public class PullRefreshHeader implements OnViewStatusChangedListener {

    final Context context;
    final PullDrawables drawables;
    /**
     * This stays null until bindViews runs.
     */
    ImageView icon;

    public PullRefreshHeader(Context context, PullDrawables drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    /** The view holding the pull_icon image. */
    public void bindViews(View view) {
        icon = (ImageView) view.findViewById(R.id.pull_icon);
        onStatusChanged(PULL);
    }

    @Override
    public void onStatusChanged(int status) {
        if (icon == null) {
            return;
        }
        switch (status) {
        case RELEASE:
            icon.setImageDrawable(drawables.releaseDrawable);
            break;
        case LOADING:
            icon.setImageDrawable(drawables.loadingDrawable);
            break;
        // Any status other than RELEASE or LOADING, PULL included, shows the pull image.
        default:
            icon.setImageDrawable(drawables.pullDrawable);
            break;
        }
    }
}
