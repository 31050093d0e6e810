package com.torlaren.minhang.Tool.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.modules.maths.Size;

import java.io.File;

/**
 * Helpers for local video files: frame size, thumbnail, type check and deletion.
 */
public class VideoUtils {

    /**
     * The displayed size of a video (width and height swapped for a 90 or 270 degree rotation),
     * or null when the file cannot be read as a video.
     */
    public static Size getVideoSize(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w == null || h == null) {
                return null;
            }
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Size size = new Size(Integer.parseInt(w), Integer.parseInt(h));
            if ("90".equals(rotation) || "270".equals(rotation)) {
                size = new Size(size.h, size.w);
            }
            return size;
        } catch (RuntimeException e) {
            LogUtils.e("getVideoSize failed: " + path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * A frame of the video: the large (512x384) kind when fullSize, else the small (96x96) one.
     * Null when no frame can be taken.
     */
    public static Bitmap getVideoThumbnail(String path, boolean fullSize) {
        if (path == null) {
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(path,
                fullSize ? MediaStore.Images.Thumbnails.MINI_KIND : MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    /**
     * True when the file exists and its container reports a video track.
     */
    public static boolean isSupportedVideo(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            return "yes".equals(hasVideo) || (mime != null && mime.startsWith("video/"));
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Deletes the file if it exists; returns whether it is gone.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Adds a video file that was saved outside the caches to the gallery, like
     * ImageUtil.insertImageToGallery does for images. A null path is ignored.
     */
    public static void insertVideoToGallery(String path) {
        if (path != null) {
            ContentValues values = new ContentValues(4);
            long timeStamp = System.currentTimeMillis();
            values.put(MediaStore.Video.VideoColumns.TITLE, timeStamp);
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, timeStamp);
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.VideoColumns.DATA, path);
            AppGlobals.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
