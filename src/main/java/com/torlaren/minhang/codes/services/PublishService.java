/*
 * Keeps one PublishThread worker alive while the device is online: each start command checks the
 * worker's thread state and starts, restarts or wakes it, and destroying the service interrupts it
 * and clears the publishing notification. The queue, current note id and a private
 * SharedPreferences file are static, so they outlive the service instance.
 */
package com.torlaren.minhang.codes.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.LinkedList;
import java.util.Queue;

public class PublishService extends Service {

	public static final String ACTION_INTENT_FILTER = AppInfo.getPackageName() + ".publish_manager_action_intent_filter";
	
	public static final String ACTION = AppInfo.getPackageName() + ".publish_manager_action";
	
	public static final String EXTRA_NOTE_ID = AppInfo.getPackageName() + ".publish_manager_note_id";
	
	public static final String EXTRA_PROGRESS = AppInfo.getPackageName() + ".publish_manager_progress";

	/** The names the progress receivers read for ACTION_INTENT_FILTER, ACTION and EXTRA_NOTE_ID. */
	public static final String ACTION_PUBLISH = ACTION_INTENT_FILTER;
	public static final String EXTRA_STATE = ACTION;
	public static final String EXTRA_ID = EXTRA_NOTE_ID;

	private PublishThread worker;

	/**
	 * Initialised when the class loads, so HztApp.appContext must already be set before any member
	 * of this class is touched.
	 */
	private static final SharedPreferences preferences
	  = HztApp.appContext.getSharedPreferences("PublishService", Context.MODE_PRIVATE);
	
	/**
	 * Shared with the worker; clearQueue and ensureWorker synchronize on the queue itself, whose
	 * monitor also wakes a waiting worker.
	 */
	static final Queue<Note> pendingQueue = new LinkedList<Note>();
	
	static String currentNoteId = null;

	public static String getCurrentNoteId() {
		return currentNoteId;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		ensureWorker();
		
		// If the process is killed, Android restarts the service and redelivers the last intent,
		// which runs ensureWorker again.
		return START_REDELIVER_INTENT;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {

		stopWorker();
		
		super.onDestroy();
	}

	private void ensureWorker() {
		// Offline, no worker is created or woken.
		if (NetworkUtils.isConnected(HztApp.appContext)) {
			if (worker == null) {
				worker = new PublishThread(this);
			}
			Thread.State state = worker.getState();
			LogUtils.d("Thread is "+state);
			if (state == Thread.State.NEW) {
				LogUtils.d("------ Publish manager onStart() ------");
				worker.start();
			} else if (state == Thread.State.TERMINATED) {
				LogUtils.d("------ Publish manager restart() ------");
				worker = new PublishThread(this);
				worker.start();
			} else if (state == Thread.State.WAITING) {
				synchronized (pendingQueue) {
					pendingQueue.notify();
				}
			} else if (state == Thread.State.TIMED_WAITING) {
				worker.resumeFromBackoff();
			}
		}
	}
	
	private void stopWorker() {
		if (worker != null) {
			worker.interrupt();
		}

		NotificationHelper.cancelNotification(R.layout.notification_publishing);
	}
	
	
	public static void clearQueue() {
		synchronized (pendingQueue) {
			pendingQueue.clear();
		}
	}
	
	public static boolean hasKey(String key) {
	    return preferences.contains(key);
	}
	
	public static void removeKey(String key) {
		preferences.edit().remove(key).commit();
	}
	
	public static void putInt(String key, int value) {
	    preferences.edit().putInt(key, value).commit();
	}
	
	/**
	 * Returns -1 when the key is absent.
	 */
	public static int getInt(String key) {
	    return preferences.getInt(key, -1);
	}
	

}
