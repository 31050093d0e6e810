/*
 * Singleton image cache under Images/Sys that spreads files into folders named after the first two
 * characters of each file name.
 */
package com.torlaren.minhang.Tool.image;

import java.io.File;

public class SysImageCache extends ImageCache {

    private static final SysImageCache INSTANCE = new SysImageCache();

    public static SysImageCache getInstance() {
        return INSTANCE;
    }


    @Override
    protected String getKeyDirPath(String key) {
        // "3f9a…jpeg" goes to <dir>/3f. A name shorter than two characters throws.
        String keyDir = key.substring(0, 2);
        return getDirPath() + keyDir;
    }

    @Override
    protected String getSubDirectory() {
        return File.separator + "Images" + File.separator + "Sys";
    }
}
