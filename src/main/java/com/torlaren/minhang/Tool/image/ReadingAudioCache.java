/*
 * Singleton AudioCache variant that stores mp3 files in a separate "reading" subdirectory and
 * inherits the rest of AudioCache's behaviour.
 */
package com.torlaren.minhang.Tool.image;

import java.io.File;

public class ReadingAudioCache extends AudioCache {

    private static ReadingAudioCache instance = new ReadingAudioCache();

    private ReadingAudioCache() {
    }

    public static ReadingAudioCache getSharedInstance() {
	return instance;
    }

    @Override
    protected String getSubDirectory() {
	return File.separator + "reading";
    }

    @Override
    protected String getFileExtension() {
	return ".mp3";
    }
}
