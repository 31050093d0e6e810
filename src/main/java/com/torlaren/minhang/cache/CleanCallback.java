/*
 * Notified when a clean ends, or at once when one is already running.
 */
package com.torlaren.minhang.cache;

public interface CleanCallback {

	public void onComplete();
}
