/*
 * Runnable that enqueueLoad posts to the UI thread to show the placeholder resource. It passes
 * false so the view's request tag is not changed.
 */
package com.torlaren.minhang.Tool.image;

import android.widget.ImageView;

class ImageViewUpdater implements Runnable {

    private ImageView view;
    private int resId;

    public ImageViewUpdater(ImageView imageView, int resId) {
        this.view = imageView;
        this.resId = resId;
    }

    @Override
    public void run() {
        ImageLoader.setResourceImage(view, resId, false);
    }

}
