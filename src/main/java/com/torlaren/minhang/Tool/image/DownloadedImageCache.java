/*
 * Singleton image cache for downloaded images, which spreads files over subdirectories named after
 * the first two characters of each name hash.
 */
package com.torlaren.minhang.Tool.image;

import java.io.File;

public class DownloadedImageCache extends ImageCache {

    private static final DownloadedImageCache instance = new DownloadedImageCache();

    public static DownloadedImageCache getImageDirName() {
	return instance;
    }

    @Override
    protected String getKeyDirPath(String nameHash) {
	// The hash must have at least two characters. For example, a hash starting "3f" goes under
	// getDirPath() followed by "3f".
	return getDirPath() + nameHash.substring(0, 2);
    }

    @Override
    protected String getSubDirectory() {
	return File.separator + "Images" + File.separator + "Downloaded";
    }

}
