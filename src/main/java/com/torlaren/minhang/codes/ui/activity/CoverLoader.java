/*
 * Background task that fills UserTimelineActivity's coverBitmap for the timeline cover.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.SizedImageRequest;

/**
 * Loads the timeline cover into activity.coverBitmap: from the image cache, or after downloading
 * the original when the cache has none. CoverImageCallback shows it.
 */
class CoverLoader extends BaseTask {
    final UserTimelineActivity activity;
    final String url;

    CoverLoader(UserTimelineActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void execute() throws Exception {
        // A null or empty url returns at once and leaves coverBitmap unchanged.
        if (url == null || url.length() == 0)
            return;
        DownloadedImageCache cache = DownloadedImageCache.getImageDirName();
        // The screen's full width and height in pixels are passed as bounds for both reads.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        activity.coverBitmap = cache.loadBitmap(url, ImageSize.MEDIUM, w, h);
        if (activity.coverBitmap == null) {
            // On a MEDIUM miss, the ORIGINAL size is downloaded into the same cache and read a
            // second time; if that read also fails, coverBitmap stays null. When MEDIUM is
            // present, there is one read and no download.
            new SizedImageRequest(cache, url, ImageSize.ORIGINAL).execute();
            activity.coverBitmap = cache.loadBitmap(url, ImageSize.ORIGINAL, w, h);
        }
    }
}
