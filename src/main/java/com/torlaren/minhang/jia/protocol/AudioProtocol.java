/*
 * Downloads an audio URL to the local file path AudioManager assigns to it, optionally reporting
 * progress to a listener.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.system.AudioManager;

public class AudioProtocol extends DownloadProtocol {

	public AudioProtocol(String url) {
		super(url, AudioManager.getInstance().getFilePath(url), null);
	}

	public AudioProtocol(String url, ProgressListener l) {
		this(AudioManager.getInstance(), url, l);
	}

	public AudioProtocol(AudioManager am, String url, ProgressListener l) {
		super(url, am.getFilePath(url), l);
	}
}
