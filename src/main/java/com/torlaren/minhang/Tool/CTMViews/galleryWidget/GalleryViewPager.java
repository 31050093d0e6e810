/*
 * Adds only the two constructors; paging depends on ViewPager asking children such as
 * TouchImageView whether they can scroll.
 */
package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's pager. It turns pages only when the shown image is not zoomed or is panned to its
 * edge (the image tells it through canScrollHorizontally).
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        // This constructor lets the pager be inflated from layout XML.
        super(context, attrs);
    }
}
