/*
 * Base for queued tasks, carrying the image id that ThreadPoolManager uses to drop duplicates.
 */
package com.torlaren.minhang.modules.BitmapManager;

/**
 * 
 * 线程封装
 */
public abstract class ThreadPoolTask implements Runnable {
	protected Long url;

	public ThreadPoolTask(Long path) {
		super();
		this.url = path;
	}

	public Long getURL() {
		return url;
	}

	public abstract void run();
}
