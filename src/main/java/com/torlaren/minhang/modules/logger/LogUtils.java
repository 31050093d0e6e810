/*
 * Formats and writes Android log lines that name the calling source file, thread, method and line
 * number. Every public overload funnels into a two- or three-argument variant. That variant checks
 * the shared LOG_FLAG and LEVEL switches, asks getLogInfo for the caller's frame, and writes under
 * the single shared TAG. The caller's file name and an optional prefix go into the message text,
 * not the Android tag. initIntance and setLogFlag change state that all callers share.
 */
package com.torlaren.minhang.modules.logger;

import android.util.Log;

public class LogUtils {
	/**
	 * The Android tag for every line written, and the file name used when a frame has none;
	 * initIntance replaces it.
	 */
	private static String TAG = "LogUtils";

	/**
	 * With VERBOSE here, every LEVEL <= Log.INFO check below passes, so only LOG_FLAG decides
	 * whether anything is written.
	 */
	private static int LEVEL = Log.VERBOSE;
	private static boolean LOG_FLAG = true;

	public static void initIntance(String tag) {
		TAG = tag;
	}

	public static void setLogLevel(int loLevel) {
	}

	public static void setLogFlag(boolean flag) {
		LOG_FLAG = flag;
	}

	/**
	 * Picks the first stack frame that is not native, not in Thread (where getStackTrace itself
	 * sits) and not in LogUtils, which is the code that called the logger through any chain of
	 * overloads. Returns {TAG, ""} when no frame qualifies.
	 */
	private static String[] getLogInfo() {
		StackTraceElement[] sTraceElements = Thread.currentThread().getStackTrace();
		if (sTraceElements == null)
			return null;
		for (StackTraceElement sTraceElement : sTraceElements) {
			if (sTraceElement.isNativeMethod() || sTraceElement.getClassName().equals(Thread.class.getName()) || sTraceElement.getClassName().equals(LogUtils.class.getName())) {
				continue;
			}
			String fileName = sTraceElement.getFileName();

			return new String[] { (fileName == null ? TAG : fileName), "[ " + Thread.currentThread().getName() + "::" + sTraceElement.getMethodName() + ":" + sTraceElement.getLineNumber() + " ]" };
		}
		return new String[] { TAG, "" };
	}

	public static void i(Object msg) {
		i(null, msg);
	}

	public static void i(String prefix, Object msg) {
		if (LOG_FLAG && LEVEL <= Log.INFO) {
			String[] contents = getLogInfo();
			String tag = prefix == null ? contents[0] : prefix + " -- " + contents[0];
			String text = msg.toString();
			String content = contents[1] + " -- " + text;
			Log.i(TAG, tag + " : " + content);
		}
	}

	public static void d(Object msg) {
		d(null, msg);
	}

	public static void d(String prefix, Object msg) {
		if (LOG_FLAG && LEVEL <= Log.INFO) {
			String[] contents = getLogInfo();
			String tag = prefix == null ? contents[0] : prefix + " -- " + contents[0];
			String text = msg.toString();
			String content = contents[1] + " -- " + text;
			Log.d(TAG, tag + " : " + content);
		}
	}

	public static void v(Object msg) {
		v(null, msg);
	}

	public static void v(String prefix, Object msg) {
		if (LOG_FLAG && LEVEL <= Log.INFO) {
			String[] contents = getLogInfo();
			String tag = prefix == null ? contents[0] : prefix + " -- " + contents[0];
			String text = msg.toString();
			String content = contents[1] + " -- " + text;
			Log.v(TAG, tag + " : " + content);
		}
	}

	public static void w(Object msg) {
		w(null, msg);
	}

	public static void w(String prefix, Object msg) {
		if (LOG_FLAG && LEVEL <= Log.INFO) {
			String[] contents = getLogInfo();
			String tag = prefix == null ? contents[0] : prefix + " -- " + contents[0];
			String text = msg.toString();
			String content = contents[1] + " -- " + text;
			Log.w(TAG, tag + " : " + content);
		}
	}

	public static void e(Object msg) {
		e(null, msg);
	}

	public static void e(String prefix, Object msg) {
		if (LOG_FLAG && LEVEL <= Log.INFO) {
			String[] contents = getLogInfo();
			String tag = prefix == null ? contents[0] : prefix + " -- " + contents[0];
			String text = msg.toString();
			String content = contents[1] + " -- " + text;
			Log.e(TAG, tag + " : " + content);
		}
	}

	public static void e(Throwable e) {
		e(null, "Exception: ", e);
	}

	/**
	 * The text passed as prefix becomes the message body, so the tag part holds only the file
	 * name.
	 */
	public static void e(String prefix, Throwable e) {
		e(null, prefix, e);
	}

	public static void e(String prefix, String msg, Throwable e) {
		if (LOG_FLAG && LEVEL <= Log.INFO) {
			String[] contents = getLogInfo();
			String tag = prefix == null ? contents[0] : prefix + " -- " + contents[0];
			String content = contents[1] + " -- " + msg;
			Log.e(TAG, tag + " : " + content, e);
		}
	}

	public static void l(Object msg) {
		l(null, msg);
	}

	/**
	 * Formats the same way as i and e and also writes at error level.
	 */
	public static void l(String prefix, Object msg) {
		if (LOG_FLAG && LEVEL <= Log.INFO) {
			String[] contents = getLogInfo();
			String tag = prefix == null ? contents[0] : prefix + " -- " + contents[0];
			String text = msg.toString();
			String content = contents[1] + " -- " + text;
			Log.e(TAG, tag + " : " + content);
		}
	}

	public static void l(Throwable e) {
		l(null, "Exception: ", e);
	}

	public static void l(String prefix, Throwable e) {
		l(null, prefix, e);
	}

	public static void l(String prefix, String msg, Throwable e) {
		if (LOG_FLAG && LEVEL <= Log.INFO) {
			String[] contents = getLogInfo();
			String tag = prefix == null ? contents[0] : prefix + " -- " + contents[0];
			String content = contents[1] + " -- " + msg;
			Log.e(TAG, tag + " : " + content, e);
		}
	}
}
