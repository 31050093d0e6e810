/*
 * Fixed-code ApiException with main code 50000 and sub-code -1, reportable, built with or without
 * a cause.
 */
package com.torlaren.minhang.Tool.exception;

public class InternalException extends ApiException
{
	public InternalException()
	{
		super(50000, -1, true);
	}

	public InternalException(Throwable cause)
	{
		super(50000, cause, -1);
	}
}
