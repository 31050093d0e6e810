/*
 * Passes the task's completion on to the caller's CleanCallback, stores the finish time unless the
 * run was cancelled, and then frees CacheCleaner's single task slot.
 */
package com.torlaren.minhang.cache;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.logger.LogUtils;

final class CleanCompleteListener implements TaskListener {
	
	final CleanCallback callback;
	
	
	CleanCompleteListener(CleanCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onComplete(int result, ApiException e) {
		if (result == 50000) {
			LogUtils.d("Canceled");
		} else {  // 清除完成了
			HztApp.preferences.edit().putLong(
				"com.torlaren.minhangdev.cache_clean_manual_time", System
						.currentTimeMillis()).commit();
		}
		if (callback != null) {
			callback.onComplete();
		}
		// Cleared last so a new clean can start; without it, every later request would start
		// nothing and get a null thread.
		CacheCleaner.cacheTask = null;
	}
}
