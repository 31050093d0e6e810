/*
 * Runtime exception that carries a main code, a sub-code, a description for display and a flag
 * saying whether it should be reported. Constructors that take no message fill the description
 * from the unknown_error string resource, so AppGlobals.context must be set before one of them
 * runs. Subclasses replace the description through setDescription.
 */
package com.torlaren.minhang.Tool.exception;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.modules.logger.LogUtils;

public class ApiException extends RuntimeException {
	private final int code;
	private final int subCode;
	/**
	 * Constructors that take a message set it to that message, which may be null. All other
	 * constructors set the unknown_error resource text.
	 */
	private String description;
	private boolean reportable = true;

	/**
	 * Returns the main code (the HTTP status or a client-side code such as 30000); callers compare
	 * it with 401, 409, 20000 and the like. The sub-code is getSubCodeValue().
	 */
	public int getSubCode() {
		return code;
	}

	public int getSubCodeValue() {
		return subCode;
	}

	public String getDescription() {
		return this.description;
	}

	public ApiException(int code, int subCode) {
		this(code, subCode, true);
	}

	public ApiException(int code, String message, int subCode) {
		this(code, subCode, message, true);
	}

	public ApiException(int code, Throwable cause, int subCode) {
		this(code, subCode, cause, true);
	}

	public ApiException(int code, int subCode, String message, boolean doReport) {
		super(message);
		this.code = code;
		this.subCode = subCode;
		this.reportable = doReport;
		this.description = message;
	}

	public ApiException(int code, int subCode, Throwable cause, boolean doReport) {
		super(cause);
		this.code = code;
		this.subCode = subCode;
		this.reportable = doReport;
		this.description = AppGlobals.context.getString(R.string.unknown_error);
		// Codes 30000 and 10001 mark failures that no case handled, so the cause's stack trace is
		// printed after the log line. Every other code logs nothing here.
		if (code == 30000 || code == 10001) {
			LogUtils.e(ApiException.class.getSimpleName(),
					"Unhandled exception, check following log");
			if (null != cause) {
				cause.printStackTrace();
			}

		}

	}

	public ApiException(int code, int subCode, boolean doReport) {
		this.code = code;
		this.subCode = subCode;
		this.reportable = doReport;
		this.description = AppGlobals.context.getString(R.string.unknown_error);
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	public boolean isReportable() {
		LogUtils.d("REPORT", "isToReport, " + reportable);
		return reportable;
	}

	@Override
	public String toString() {
		// Prefixes the main code. For example, code 404 gives "Error Code: 404 - " followed by
		// RuntimeException's class name and message.
		return "Error Code: " + this.code + " - " + super.toString();
	}

}
