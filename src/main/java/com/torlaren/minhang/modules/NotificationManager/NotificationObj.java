/*
 * Registration record tying a key and an optional target to a callback. NotificationManager keeps
 * these in per-key sets, compared by identity, and calls send on each when dispatching.
 */
package com.torlaren.minhang.modules.NotificationManager;

/**
 * 
 * 消息类
*/
public class NotificationObj {
	public Object key;
	public Object target;
	public NotificationCallback callback;

	private NotificationObj() {
	}

	public NotificationObj(Object nKey, Object nTarget,
			NotificationCallback nCallBack) {
		this.key = nKey;
		this.target = nTarget;
		this.callback = nCallBack;
	}

	/**
	 * 发送此消息
	 * 
	 * @param nDat
	 */
	public void send(Object nDat) {
		if (callback != null) {
			callback.onMessage(key, target, nDat);
		}
	}

	/**
	 * 此消息生命周期结束,释放此消息
	 */
	public void remove() {
		NotificationManager.getInstance().removeNotification(this);
	}

	@Override
	public String toString() {
		String key_str = String.valueOf(key);
		String name = (target == null) ? "NULL" : target.getClass().getSimpleName();
		// Example: key NK_PUSH_CHECKIN with no target gives key:NK_PUSH_CHECKIN, then two tabs,
		// then targetName:NULL.
		return "key:" + key_str + ",\t\t targetName:" + name;
	}

	// getter and setter
	public Object getKey() {
		return key;
	}

	/**
	 * Changing the key of a registered object leaves it in its old key's set, and
	 * removeNotification then searches under the new key.
	 */
	public void setKey(Object key) {
		this.key = key;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public NotificationCallback getCallback() {
		return callback;
	}

	public void setCallback(NotificationCallback callback) {
		this.callback = callback;
	}

}
