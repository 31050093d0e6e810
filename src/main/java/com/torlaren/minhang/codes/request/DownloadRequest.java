/*
 * Downloads a URL into the file path VideoCache assigns to that URL, reporting progress to the
 * listener.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.image.VideoCache;

public class DownloadRequest extends FileDownloadRequest {

    public DownloadRequest(final String sourceUrl, final ProgressListener listener) {
        super(sourceUrl, VideoCache.getInstance().getCacheFilePath(sourceUrl), listener);
    }
}
