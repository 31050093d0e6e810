/*
 * Receives a dispatched message with its key, its registration's target and the payload.
 */
package com.torlaren.minhang.modules.NotificationManager;

/**
 * 
 * 消息回调类
*/
public interface NotificationCallback {
	public void onMessage(Object key, Object target, Object message);
}
