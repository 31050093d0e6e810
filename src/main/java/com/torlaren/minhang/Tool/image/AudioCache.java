/*
 * Singleton cache for audio recordings that overrides the FileCache hooks for subdirectory, file
 * extension and fallback file name. Its constructor is protected, which lets ReadingAudioCache
 * extend it.
 */
package com.torlaren.minhang.Tool.image;

import java.io.File;

public class AudioCache extends FileCache {

    private static AudioCache instance = new AudioCache();

    public static AudioCache getInstance() {
	return instance;
    }

    protected AudioCache() {
    }

    @Override
    protected String getSubDirectory() {
	return File.separator + "Audio";
    }

    @Override
    protected String getFileExtension() {
	return ".amr";
    }

    @Override
    protected String defaultFileName(String url) {
	// A null url gets a unique temporary name built from the current millisecond time. Any other
	// url is returned unchanged as the name.
	return url == null ? "temp_record_" + System.currentTimeMillis()
	        + ".amr" : url;
    }

}
