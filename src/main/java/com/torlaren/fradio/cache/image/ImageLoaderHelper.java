/*
 * Keeps one shared Universal Image Loader instance in a static field for use across the app.
 */
package com.torlaren.fradio.cache.image;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderHelper{
    public static ImageLoader imageLoader = ImageLoader.getInstance();
}
