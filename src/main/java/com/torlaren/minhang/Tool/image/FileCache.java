/*
 * Base for disk caches of one file kind: subclasses supply a subdirectory, an extension and a
 * default temporary name, and the base turns each id into a key through toFileKey. getDirPath and
 * getTempFilePath create their directory before returning a path, so callers can write straight
 * away. All id-based lookups, deletes and external paths go through the same key, so they agree on
 * one file per id.
 */
package com.torlaren.minhang.Tool.image;

import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.cache.StorageDirs;

import java.io.File;

/**
 * Manages cache files on disk.
 */
public abstract class FileCache {
    protected static void ensureDir(String dir) {
        StorageDirs.ensureDir(dir);
    }

    protected abstract String getSubDirectory();

    protected abstract String getFileExtension();

    protected abstract String defaultFileName(String fileName);

    /**
     * Each id becomes a file name only through this key, so getCacheFilePath, findLocalFile,
     * getExternalFilePath and deleteFile all resolve the same id to the same name.
     */
    protected String toFileKey(String id) {
        return CombinIdUtil.md5Hex(id);
    }

    protected String getDirPath() {
        // The subdirectory is appended straight onto the data dir. The trailing separator lets a
        // key be added without another one.
        String dataCacheDir = StorageDirs.getDataDir() + getSubDirectory() + File.separator;
        ensureDir(dataCacheDir);
        return dataCacheDir;
    }

    public String getTempFilePath(String relativePath) {
        String tempDir = StorageDirs.getDataDir() + "k_temp_files" + File.separator;
        ensureDir(tempDir);
        // A null relativePath falls back to the subclass's default name.
        return tempDir + defaultFileName(relativePath);
    }

    public boolean isTempFile(String filePath) {
        // This is a plain substring test, so any path containing the temp folder name counts, not
        // only paths built by getTempFilePath.
        return filePath.contains("k_temp_files");
    }

    /**
     * called by deleteFile(id){@link #deleteFile(String)}.
     */
    public String getCacheFilePath(String id) {
    	StringBuilder builder = new StringBuilder();
        // No extension is appended here, unlike getExternalFilePath.
        builder.append(getDirPath()).append(toFileKey(id));
        return builder.toString();
    }

    public String findLocalFile(String id) {
        String localFilePath = null;
        String fileKey = toFileKey(id);
        String fileDirPath = getDirPath();
        try {
            File file = new File(fileDirPath, fileKey);
            if (file != null && file.exists()) {
                localFilePath = file.getAbsolutePath();
            }
        } catch (NullPointerException exception) {
        }
        // Stays null when the file does not exist.
        return localFilePath;
    }

    public String getExternalFilePath(String id) {
        String fileKey = toFileKey(id);
    
        StringBuffer builder = new StringBuffer();
        String filePath = null;
        String externalDir = StorageDirs.getAppExternalDir();
        if (externalDir != null) {
            // Null is returned when there is no external directory. Unlike the cache path, this
            // path carries the extension.
            builder.append(externalDir).append(fileKey).append(getFileExtension());
            filePath = builder.toString();
        }
        return filePath;
    }

    public void deleteFile(String id) {
        String localPath = getCacheFilePath(id);

        try {
            File file = new File(localPath);
            if (file != null && file.exists()) {
                // The result of delete is ignored, and exceptions above are swallowed, so callers
                // cannot tell whether the file is gone.
                file.delete();
            }
        } catch (NullPointerException exception) {
        } catch (Exception exception) {
        }
    }

    public String getRootDir() {
        final String root = getDirPath();
        return root;
    }
}
