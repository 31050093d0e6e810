/*
 * Receives the result of a callback-only load as the stored file path and the bitmap. Either can
 * be null, and the call runs on a loader thread.
 */
package com.torlaren.minhang.Tool.image;

import android.graphics.Bitmap;

// --------------------------------------------------------------------------------
// Callback interface
// --------------------------------------------------------------------------------

public interface BitmapCallback {

    public void onBitmapLoaded(String path, Bitmap bitmap);
}
