/*
 * Base class for cancellable background tasks. cancel sets a flag that subclasses poll through
 * checkCancel, which then throws HztProtocolAbortedException; broadcastProgress sends the given
 * value as an app-wide broadcast.
 */
package com.torlaren.minhang.jia.task;

import android.content.Intent;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.exception.HztProtocolAbortedException;
import com.torlaren.minhang.jia.util.SystemUtil;

/**
 * 任务的基类，有取消和任务进度广播的功能
 */

public abstract class AbstractTask {

	public static final String INTENT_ACTION_TASK_PROGRESS = SystemUtil.getPackageName() + ".action.task_observer";
	public static final String EXTRA_PROGRESS = SystemUtil.getPackageName() + ".extra.taskobserver.progress";
	/**
	 * Sentinel progress values, outside 0 to 100, for a cancelled task and a finished task.
	 */
	public static final int PROGRESS_CANCEL = -2;
	public static final int PROGRESS_DONE = 101;

	private boolean canceled = false;
	
	public void cancel() {
		canceled = true;
	}
	
	protected void checkCancel() {
		if (canceled) {
			throw new HztProtocolAbortedException();
		}
	}
	
	public boolean isCanceled() {
		return canceled;
	}

	protected void broadcastProgress(int progress) {
		Intent intent = new Intent(INTENT_ACTION_TASK_PROGRESS);
		intent.putExtra(EXTRA_PROGRESS, progress);
		HztApp.context.sendBroadcast(intent);
	}
	
	public abstract void execute() throws Exception;
}
