/*
 * Delivers one message on the handler thread to each receiver registered under its key when it
 * runs, holding the manager's lock throughout.
 */
package com.torlaren.minhang.modules.NotificationManager;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 
 * 消息分发任务
*/
class SendNotifierTask implements Runnable {
	final NotificationManager owner;
	final Object key;
	final Object message;

	SendNotifierTask(NotificationManager owner, Object key, Object message) {
		this.owner = owner;
		this.key = key;
		this.message = message;
	}

	@Override
	public void run() {
		synchronized (owner.lock) {
			if ((owner.hashSetHashMap != null)
					&& (owner.hashSetHashMap.containsKey(key))) {
				HashSet hashSet = (HashSet) owner.hashSetHashMap.get(key);
				Iterator iterator = hashSet.iterator();
				// Receivers must not register or remove under this key from onMessage: the lock is
				// reentrant, and altering the set can make this iterator throw
				// ConcurrentModificationException.
				while (iterator.hasNext()) {
					NotificationObj notification = (NotificationObj) iterator.next();
					notification.send(message);
				}
			}
		}
	}
}
