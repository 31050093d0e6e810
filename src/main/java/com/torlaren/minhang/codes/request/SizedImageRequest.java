/*
 * Downloads an image at a chosen size to the file ImageCache assigns for that path and size. The
 * URL is the stripped path plus a size suffix. After download, thumbnails are cropped to a square
 * in place. No body parameters are sent.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageCache;

import java.util.Map;

public class SizedImageRequest extends FileDownloadRequest
{
    private ImageSize size;
    private String path;

    public SizedImageRequest(final ImageCache cache, final String path,
            final ImageSize size)
    {
        this(cache, path, size, null);
    }

    public SizedImageRequest(final ImageCache cache, final String path,
            final ImageSize size, final ActivityProgressCallback callback)
    {
        // The local target file is fixed at construction from the path and size, so each size of
        // one image is cached in its own file.
        super(path, cache.getFilePath(path, size), callback);
        this.size = size;
        this.path = path;
    }

    @Override
    protected String getUrl()
    {
        // The gray suffix is stripped from the stored path on each URL build before the size
        // suffix is added.
        this.path = ImageCache.stripGraySuffix(path);
        // THUMBNAIL appends "/t" and MEDIUM "/m", so "p" becomes "p/t" or "p/m". ORIGINAL falls
        // through to the bare path.
        switch (size)
        {
        case THUMBNAIL:
            return path + "/t";
        case MEDIUM:
            return path + "/m";
        }

        return path;
    }

    @Override
    protected void fillBodyParams(Map bodyData)
    {
    }

    @Override
    protected void onDownloaded(String localFilePath)
    {
        // Only downloaded thumbnails are post-processed.
        if (size == ImageSize.THUMBNAIL)
        {
            DownloadedImageCache.getImageDirName().cropFileToSquare(localFilePath);
        }
    }
}
