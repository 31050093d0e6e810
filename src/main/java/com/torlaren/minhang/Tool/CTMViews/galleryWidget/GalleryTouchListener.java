/*
 * Two callbacks for the image views.
 */
package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.view.View;

/**
 * This interface allows to interact with the image viewer.
 */
public interface GalleryTouchListener {

    /**
     * Callbacks the image viewer raises for taps on a view.
     */
    void onTap(View view);

    /**
     * TouchImageView ignores the return value.
     */
    boolean onLongPress(View view);
}
