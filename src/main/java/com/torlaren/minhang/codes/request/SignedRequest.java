/*
 * Downloads a URL to the file path that AudioCache assigns to it, using the shared AudioCache
 * instance unless one is passed.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.image.AudioCache;

public class SignedRequest extends FileDownloadRequest {
    public SignedRequest(String url, ProgressListener listener) {
        this(AudioCache.getInstance(), url, listener);
    }

    public SignedRequest(AudioCache cache, String url, ProgressListener listener) {
        super(url, cache.getCacheFilePath(url), listener);
    }
}
