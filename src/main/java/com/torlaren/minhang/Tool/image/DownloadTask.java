/*
 * Plain record for a background download; its key joins the url with the size's toString().
 */
package com.torlaren.minhang.Tool.image;

import com.torlaren.minhang.codes.request.ImageSize;

class DownloadTask {

    public String url;
    public ImageSize type;
    public ImageCache loader;
    /**
     * Set by DownloadThread under the downloadQueue lock while the fetch is running; loadImage
     * reads it to decide whether to wait.
     */
    public boolean loading;


    public static String buildKey(String url, ImageSize type) {
        return url + type.toString();
    }

}
