package com.torlaren.minhang.Tool.callback;

import android.os.Handler;
import android.os.Looper;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.InterruptibleThread;

/**
 * Starts a BaseTask on its own TaskThread and delivers the outcome through the main looper. Just
 * before a LegacyResultCallback or ResultTask listener's onComplete runs, the task's result is
 * copied into it. The shared main Handler is created lazily under the class lock, so concurrent
 * completions build only one.
 */
public class TaskUtils {

	private static Handler mainHandler;

	/**
	 * For a null task this returns null, and the listener is never called.
	 */
	public static TaskThread start(BaseTask task, TaskListener listener) {
		TaskThread taskThread = null;
		if (task != null) {
			taskThread = new TaskThread(task, listener);
			// The thread starts before the reference is returned, so a fast task can finish before
			// the caller stores it; the listener is still called later on the main thread.
			taskThread.start();
		}
		return taskThread;
	}

	static void onComplete(final TaskListener listener, final BaseTask task,
			final int code, final ApiException exception) {
		if (listener != null) {
			// The result is posted to the main looper, so the listener runs on the UI thread and
			// not on the worker thread.
			mainHandler().post(new Runnable() {

				@Override
				public void run() {
					// The result is read on the main thread at delivery time, after execute has
					// returned.
					if (listener instanceof LegacyResultCallback) {
						((LegacyResultCallback) listener).result = task.getResult();
					} else if (listener instanceof ResultTask) {
						((ResultTask) listener).result = task.getResult();
					}
					listener.onComplete(code, exception);
				}
			});
		}
	}

	/**
	 * Synchronized so that two worker threads completing at once do not each create a Handler.
	 */
	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static void interruptThread(InterruptibleThread taskThread) {
		if (taskThread != null) {
			Thread.State ts = taskThread.getState();
			// A thread that has already terminated is left alone.
			if (ts != Thread.State.TERMINATED) {
				taskThread.interrupt();
			}
		}
	}
}
