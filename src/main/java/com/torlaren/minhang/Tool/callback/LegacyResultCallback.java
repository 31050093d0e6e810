/*
 * Carries a task's result in a public field alongside the plain completion callback.
 */
package com.torlaren.minhang.Tool.callback;

/**
 * A TaskListener that sees the task's result: TaskUtils copies BaseTask.getResult() into
 * {@link #result} just before onComplete runs.
 */
public abstract class LegacyResultCallback implements TaskListener {
	public Object result;
}
