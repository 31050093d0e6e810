/*
 * Runs an AbstractTask on its own XThread and hands the outcome to a ProtocolCompletion through
 * the HztApp handler. The thread maps each way the task can end to a code: 0 on success, 50000
 * with no exception for cancellation or interruption, the exception's own code for HztException,
 * and 30000 wrapping any other Exception. cancelProtocol interrupts a thread that has not
 * terminated, and that interrupt also cancels the task so its own checkCancel calls stop it.
 */
package com.torlaren.minhang.jia.task.util;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.exception.HztProtocolAbortedException;
import com.torlaren.minhang.jia.system.XThread;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.util.LogUtils;

public class TaskUtil {
	public static interface ProtocolCompletion {
		public void onComplete(int protocol, HztException exception);
	}

	public static class TaskThread extends XThread {

		final AbstractTask mTask;
		final ProtocolCompletion mCallback;

		TaskThread(AbstractTask task, ProtocolCompletion callback) {
			mTask = task;
			mCallback = callback;
		}

		@Override
		public void run() {
			HztException exception = null;
			int errcode = 0;
			try {
				checkInterrupted();
				mTask.execute();
				// Checked again after execute, so a cancel that arrives while the task runs still
				// reports 50000 even if execute returned normally.
				checkInterrupted();
			} catch (InterruptedException e) {
				errcode = 50000;
			} catch (HztProtocolAbortedException e) {
				errcode = 50000;
			} catch (HztException e) {
				LogUtils.e("Execute protocol error", e);
				errcode = e.getCode();
				exception = e;
			} catch (Exception e) {
				LogUtils.e("Execute protocol error", e);
				errcode = 30000;
				exception = new HztException(errcode, e);
			}
			TaskUtil.onComplete(mCallback, errcode, exception);
		}

		private void checkInterrupted() throws InterruptedException {
			if (isCancelled()) {
				throw new InterruptedException();
			}
		}

		@Override
		public void interrupt() {
			mTask.cancel();
			super.interrupt();
		}

	}

	/**
	 * Returns null and starts nothing when task is null; the returned thread is what
	 * cancelProtocol expects.
	 */
	public static TaskThread executeProtocol(AbstractTask task,
			final ProtocolCompletion callback) {
		TaskThread taskThread = null;
		if (task != null) {
			taskThread = new TaskThread(task, callback);
			taskThread.start();
		}

		return taskThread;
	}

	/**
	 * Posting to HztApp.handler runs the callback on that handler's thread, not the worker; with a
	 * null callback the result is dropped.
	 */
	private static void onComplete(final ProtocolCompletion callback,
			final int protcol, final HztException exception) {
		if (callback != null) {
			HztApp.handler.post(new Runnable() {

				@Override
				public void run() {
					callback.onComplete(protcol, exception);
				}
			});
		}
	}

	public static void cancelProtocol(XThread taskThread) {
		if (taskThread != null) {
			Thread.State ts = taskThread.getState();
			if (ts != Thread.State.TERMINATED) {
				taskThread.interrupt();
			}
		}
	}

}
