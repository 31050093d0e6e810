/*
 * Runs at most one cache-cleaning task at a time: startClean records the task in cacheTask, and
 * CleanCompleteListener clears it once the task reports back, which lets the next request start.
 */
package com.torlaren.minhang.cache;

import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;

public class CacheCleaner {
	
	static CleanTask cacheTask = null;
	
	
	public static TaskThread clean(int types, CleanCallback listener) {
		// Always asks for a forced clean, so files of any age are removed.
		return startClean(types, true, listener);
	}
	
	
	private static synchronized TaskThread startClean(
			int types,  boolean forceClean, CleanCallback listener) {
		// 0 falls back to images, audio and video (1 | 2 | 4)
		types = (types == 0) ? 7 : types;
		TaskThread thread = null;
		if (cacheTask == null) {
			cacheTask = new CleanTask(types, forceClean);
			thread = TaskUtils.start(cacheTask, new CleanCompleteListener(listener));
		} else if (listener != null) {
			listener.onComplete();
		}
		return thread;
	}
	
}
