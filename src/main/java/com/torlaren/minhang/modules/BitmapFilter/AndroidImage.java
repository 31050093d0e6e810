/*
 * A mutable holder for one Bitmap, so filters can pass the same object along. Each filter reads
 * getImage and stores its result with setImage.
 */
package com.torlaren.minhang.modules.BitmapFilter;

import android.graphics.Bitmap;

/**
 * Holds the bitmap a filter reads and writes; a filter replaces it with its output.
 */
public class AndroidImage {
    private Bitmap image;

    public AndroidImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
