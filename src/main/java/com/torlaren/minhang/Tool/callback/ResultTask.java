/*
 * Splits completion into an error hook and a result delivery; result is package-private, so only
 * TaskUtils in this package fills it.
 */
package com.torlaren.minhang.Tool.callback;

import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * A TaskListener that receives the task's result with the outcome. On success deliverResult is
 * called. On failure tryHandleError runs first, and deliverResult follows only when it returns
 * false (the error was left unhandled).
 */
public abstract class ResultTask implements TaskListener {
	Object result;

	@Override
	public void onComplete(int code, ApiException e) {
		// Code 0 always delivers. Code 30000 with the default tryHandleError delivers nothing, so
		// a subclass must override it to see failures in deliverResult.
		if (code == 0 || !tryHandleError(code, e)) {
			deliverResult(code, result, e);
		}
	}

	public abstract void deliverResult(int code, Object result, ApiException e);

	/**
	 * Returns true when the error was handled and deliverResult must not run. By default every
	 * error (a cancel included) counts as handled.
	 */
	public boolean tryHandleError(int code, ApiException e) {
		return true;
	}
}
