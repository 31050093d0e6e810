package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.view.View;

/**
 * This interface allows to interact with the image viewer.
 */
public interface GalleryViewListener {

    /**
     * Callbacks the image viewer raises for taps on a view.
     */
    void onViewClick(View view);

    boolean onViewLongClick(View view);
}
