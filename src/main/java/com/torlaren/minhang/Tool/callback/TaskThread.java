/*
 * Turns every way execute can end into one code and one exception, then hands them to
 * TaskUtils.onComplete for delivery on the main thread. Cancellation shows either as the thread's
 * interrupt flag from InterruptibleThread or as the task's own flag, and interrupt() sets both.
 * finished is volatile, so another thread polling isFinished sees the write made just before the
 * callback is posted.
 */
package com.torlaren.minhang.Tool.callback;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.exception.InternalException;
import com.torlaren.minhang.Tool.image.InterruptibleThread;
import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * Runs one BaseTask and reports its outcome through TaskUtils on the main thread.
 */
public class TaskThread extends InterruptibleThread {

	final BaseTask task;
	final TaskListener listener;
	private volatile boolean finished = false;

	TaskThread(BaseTask task, TaskListener listener) {
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void run() {
		ApiException exception = null;
		int errcode = 0;
		try {
			// The cancel check runs both before and after execute(). A cancel that the task
			// never checks for only takes effect once execute() returns.
			checkInterrupted();
			task.execute();
			checkInterrupted();
		} catch (InterruptedException e) {
			// A cancel and an abort both give 50000 with a null exception, which lets the
			// callback tell them apart from real errors.
			errcode = 50000;
		} catch (InternalException e) {
			// BaseTask.throwIfCancelled throws this from inside execute.
			errcode = 50000;
		} catch (ApiException e) {
			LogUtils.e("Execute protocol error", e);
			// An ApiException keeps its own sub-code, which becomes the listener's code, with the
			// exception passed along.
			errcode = e.getSubCode();
			exception = e;
		} catch (Exception e) {
			LogUtils.e("Execute protocol error", e);
			// Exceptions that are not ApiException are logged, then wrapped with code 30000.
			errcode = 30000;
			exception = new ApiException(errcode, e, -1);
		}
		finished = true;
		// The callback runs on every outcome, including a cancel. On success errcode stays 0.
		TaskUtils.onComplete(listener, task, errcode, exception);
	}

	private void checkInterrupted() throws InterruptedException {
		if (isCancelled()) {
			throw new InterruptedException();
		}
	}

	/**
	 * True once the thread was interrupted or its task cancelled.
	 */
	public boolean isCancelled() {
		// Either flag counts, so a cancel through BaseTask.cancel alone is also seen by the checks
		// in run.
		return isInterruptFlagSet() || task.isCancelled();
	}

	/**
	 * True once the task has returned or thrown, before the callback is delivered.
	 */
	public boolean isFinished() {
		return finished;
	}

	@Override
	public synchronized void interrupt() {
		// The task flag is set before the thread is interrupted, so throwIfCancelled() inside
		// execute() aborts even when the task is not blocked.
		task.cancel();
		super.interrupt();
	}
}
