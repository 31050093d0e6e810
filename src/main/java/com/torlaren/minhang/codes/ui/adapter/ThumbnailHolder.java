/*
 * Keeps a grid cell's picture view and its badge view together, stored as the cell's tag for
 * reuse.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;

class ThumbnailHolder {
    public ImageView thumbnail;
    public ImageView badge;

    public ThumbnailHolder(ImageView thumbnail, ImageView badge) {
        this.thumbnail = thumbnail;
        this.badge = badge;
    }
}
