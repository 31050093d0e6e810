package com.torlaren.minhang.codes.ui.activity;

import java.util.TimerTask;

/**
 * handle the operation of returning
 *
 */
class DelayedRefreshTask extends TimerTask {

	/**
	 * reference of outer class
	 */
	final PhotoAfterCallback parent;
	
	/**
	 * constructor
	 * @param parent
	 */
	DelayedRefreshTask(PhotoAfterCallback parent) {
		this.parent = parent;
	}
	
	/**
	 * 重写了TimerTask的run方法
	 */
	@Override
	public void run() {
		// Runs on the Timer's background thread, not the UI thread.
		this.parent.activity.finishWithResult();
	}
}
