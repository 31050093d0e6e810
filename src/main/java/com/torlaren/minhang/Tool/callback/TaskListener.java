/*
 * The single completion callback for tasks started through TaskUtils; ResultTask and
 * LegacyResultCallback build result handling on it.
 */
package com.torlaren.minhang.Tool.callback;

import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * Called on the main thread when a task started by TaskUtils ends: code 0 on success, 50000 when
 * cancelled (exception null), otherwise the ApiException's code (30000 for a wrapped exception).
 */
public interface TaskListener {
	void onComplete(int code, ApiException e);
}
