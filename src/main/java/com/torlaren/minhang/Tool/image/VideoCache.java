/*
 * Singleton file cache for video. It keeps files under the Video subdirectory with an .mp4
 * extension and names unnamed temporary files video_temp_ plus a millisecond timestamp.
 */
package com.torlaren.minhang.Tool.image;

import java.io.File;

public class VideoCache extends FileCache {
    private static VideoCache INSTANCE = new VideoCache();

    public static VideoCache getInstance() {
        return INSTANCE;
    }

    private VideoCache() {
    }

    @Override
    protected String getSubDirectory() {
        return File.separator + "Video";
    }


    @Override
    protected String getFileExtension() {
        return ".mp4";
    }

    @Override
    protected String defaultFileName(String fileName) {
        if (fileName == null) {
            fileName = "video_temp_" + System.currentTimeMillis() + ".mp4";
        }
        return fileName;
    }
}
