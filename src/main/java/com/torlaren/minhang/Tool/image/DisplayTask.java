/*
 * Runnable posted to the activity's UI thread by loadImage, which puts a fetched bitmap into the
 * request's view. It first drops the result if the view has since been tagged for a newer request.
 */
package com.torlaren.minhang.Tool.image;

import android.graphics.Bitmap;

/**
 * Used to display bitmap in the UI thread
 */
final class DisplayTask implements Runnable {
    final LoadRequest request;
    final Bitmap bitmap;

    DisplayTask(LoadRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    public void run() {
        if (!ImageLoader.isRequestStale(request)) {
            synchronized (DisplayTask.this) {
                if (request.getImageView() != null) {
                    // Passing false leaves the view's request tag untouched.
                    ImageLoader.setBitmap(request.getImageView(), bitmap, false);

                    // Alpha is set on both branches because views are reused, so a dimmed value
                    // from an earlier gray image must be cleared.
                    if (ImageCache.isGray(request.url)) {
                        request.getImageView().setAlpha(80);
                    } else {
                        request.getImageView().setAlpha(255);
                    }

                }
            }
        }
    }
}
