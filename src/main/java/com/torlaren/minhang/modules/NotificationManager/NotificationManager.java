/*
 * Routes keyed messages to registered receivers on the main thread. Registering wraps the key, an
 * optional target and the callback in a NotificationObj that is added to that key's set in
 * hashSetHashMap. sendNotifier posts a SendNotifierTask to the main-looper handler, which later
 * calls every receiver in the set. Map changes and dispatch all hold lock, and a key's set is
 * dropped once it is empty.
 */
package com.torlaren.minhang.modules.NotificationManager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 消息管理类
*/
public class NotificationManager {
	/**
	 * Bound to the main looper, so all sends run there whichever thread first asks for the instance.
	 */
	private Handler mHandler = null;
	/**
	 * Maps each key to a HashSet of its NotificationObj receivers.
	 */
	HashMap hashSetHashMap = null;
	Object lock = new Object();//对象锁

	public NotificationManager() {
		if (hashSetHashMap == null) {
			hashSetHashMap = new HashMap();
		}
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
	}

	public static NotificationManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 注意在Activity销毁时一定要调用onDestroy方法
	 */
	public void onDestroy() {
		// The instance is shared, so this drops every pending send and every registration
		// app-wide, not just the caller's.
		synchronized (lock) {
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			if (hashSetHashMap != null) {
				hashSetHashMap.clear();
			}
		}
	}

	/**
	 * 注册一个NotificationObj，也就是一个消息接收组件
	 * 
	 * @param nKey
	 * @param nTarget
	 */
	public NotificationObj registerNotifier(Object nKey, Object nTarget,
			NotificationCallback nCallBack) {
		synchronized (lock) {
			NotificationObj notificationObj = new NotificationObj(nKey,
					nTarget, nCallBack);

			HashSet hashSet = null;
			// NotificationObj keeps identity equality, so registering the same callback twice
			// under a key gives two entries and two calls per message.
			if (hashSetHashMap.containsKey(notificationObj.key)) {
				hashSet = (HashSet) hashSetHashMap.get(notificationObj.key);
			} else {
				hashSet = new HashSet();
				hashSetHashMap.put(notificationObj.key, hashSet);
			}
			hashSet.add(notificationObj);

			// Keep the returned object: it is the handle removeNotification needs to drop just
			// this receiver.
			return notificationObj;
		}
	}

	/**
	 * 注册一个NotificationObj，也就是一个消息接收组件
	 * 
	 * @param nKey
	 */
	public NotificationObj registerNotifier(Object nKey,
			NotificationCallback nCallBack) {
		synchronized (lock) {
			NotificationObj notificationObj = new NotificationObj(nKey, null,
					nCallBack);

			HashSet hashSet = null;
			if (hashSetHashMap.containsKey(notificationObj.key)) {
				hashSet = (HashSet) hashSetHashMap.get(notificationObj.key);
			} else {
				hashSet = new HashSet();
				hashSetHashMap.put(notificationObj.key, hashSet);
			}
			hashSet.add(notificationObj);

			return notificationObj;
		}
	}

	/**
	 * 发送通知
	 * 
	 * @param nKey
	 * @param nParams
	 */
	public void sendNotifier(Object nKey, Object nParams) {
		// Returns at once; the receivers are those registered when the task runs on the main
		// thread, not those registered at this call.
		SendNotifierTask run = new SendNotifierTask(this, nKey, nParams);
		mHandler.post(run);
	}

	/**
	 * 发送通知，等价于sendNotifier
	 * 
	 * @param nKey
	 * @param nParams
	 */
	public void sendMessage(Object nKey, Object nParams) {
		sendNotifier(nKey, nParams);
	}

	/**
	 * 根据注册成功的NotificationObj移除该消息接收者
	 * 
	 * @param notificationObj
	 */
	public void removeNotification(NotificationObj notificationObj) {
		synchronized (lock) {
			if (notificationObj == null)
				return;

			if ((hashSetHashMap != null)
					&& (hashSetHashMap.containsKey(notificationObj.key))) {
				HashSet hashSet = (HashSet) hashSetHashMap
						.get(notificationObj.key);
				hashSet.remove(notificationObj);
				// Dropping the empty set lets containsKey in dispatch and registration treat the
				// key as new.
				if (hashSet.isEmpty()) {
					hashSetHashMap.remove(notificationObj.key);
				}
			}
		}
	}

	public void removeNotificationByObjArray(NotificationObj[] notificationObjs) {
		if (notificationObjs == null)
			return;

		// Each removal takes the lock on its own, so a dispatch on another thread may run between
		// them.
		int i = notificationObjs.length - 1;
		while (i >= 0) {
			removeNotification(notificationObjs[i]);
			--i;
		}
	}

	public void removeNotificationByArrayList(List notificationObjs) {
		if (notificationObjs == null)
			return;

		int i = notificationObjs.size() - 1;
		while (i >= 0) {
			removeNotification((NotificationObj) notificationObjs.get(i));
			--i;
		}
	}

	public void removeAllNotificationByKey(Object nKey) {
		synchronized (lock) {
			if (hashSetHashMap != null) {
				// Drops the whole set at once; the removed NotificationObj objects are not
				// notified.
				hashSetHashMap.remove(nKey);
			}
		}
	}

	public void removeAllNotificationByKeyArray(Object[] keys) {
		if (keys == null)
			return;

		int i = keys.length - 1;
		while (i >= 0) {
			removeAllNotificationByKey(keys[i]);
			--i;
		}
	}

	/**
	 * Logs one debug line per receiver through NotificationObj.toString.
	 */
	public void lookNotification() {
		if (hashSetHashMap != null) {
			Iterator iterator = hashSetHashMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry pairs = (Map.Entry) iterator.next();
				Set value = (Set) pairs.getValue();
				for (Object o : value) {
					NotificationObj notificationObj = (NotificationObj) o;
					Log.d("lookNotification :", notificationObj.toString());
				}
			}
		}
	}

}
