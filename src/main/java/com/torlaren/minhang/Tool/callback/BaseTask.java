/*
 * Base for background work run by TaskThread: a subclass implements execute, stores its outcome in
 * result, calls throwIfCancelled at points where stopping is allowed, and may broadcast progress.
 * cancelled is volatile because cancel() comes from another thread, through TaskThread.interrupt,
 * while execute reads it on the worker.
 */
package com.torlaren.minhang.Tool.callback;

import android.content.Intent;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.exception.InternalException;
import com.torlaren.minhang.Tool.util.AppInfo;

/**
 * 任务的基类，有取消和任务进度广播的功能
 */
public abstract class BaseTask {

	/**
	 * The action and extra key carry the package-name prefix from AppInfo.getPackageName(), so
	 * every broadcast stays under this app's names.
	 */
	public static final String ACTION_TASK_OBSERVER = AppInfo.getPackageName() + ".action.task_observer";
	public static final String EXTRA_TASK_PROGRESS = AppInfo.getPackageName() + ".extra.taskobserver.progress";
	/**
	 * -2 and 101 both sit outside 0..100, so neither can collide with a progress value in that
	 * range.
	 */
	public static final int PROGRESS_CANCEL = -2;
	public static final int PROGRESS_DONE = 101;

	private volatile boolean cancelled = false;

	/**
	 * Set by the task while it runs; TaskUtils hands it to a LegacyResultCallback or ResultTask.
	 */
	protected Object result;

	public void cancel() {
		cancelled = true;
	}

	/**
	 * TaskThread reports this abort as code 50000 and passes no exception to the callback.
	 */
	protected void throwIfCancelled() {
		if (cancelled) {
			throw new InternalException();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public Object getResult() {
		return result;
	}

	public void publishProgress(int progress) {
		Intent intent = new Intent(ACTION_TASK_OBSERVER);
		intent.putExtra(EXTRA_TASK_PROGRESS, progress);
		// The broadcast goes through AppGlobals.context, which must be set before progress is
		// published; receivers filter on ACTION_TASK_OBSERVER and read EXTRA_TASK_PROGRESS, with
		// PROGRESS_CANCEL and PROGRESS_DONE available as end markers.
		AppGlobals.context.sendBroadcast(intent);
	}

	public abstract void execute() throws Exception;
}
