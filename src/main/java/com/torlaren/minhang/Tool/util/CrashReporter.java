/*
 * Sends analytics events and error text to Umeng. reportException renders the throwable's full
 * stack trace into a string and sends it with the given prefix, a fixed "caught" marker, the
 * getContextInfo text and the category. Before sending, it drops an OutOfMemoryError that arrives
 * within 10 seconds of the last one it let through, and it drops any ApiException that reports
 * itself as not reportable.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class CrashReporter {

    public static void logEvent(String key, String value) {
        com.umeng.analytics.MobclickAgent.onEvent(AppGlobals.context, key, value);
    }

    /**
     * Time in ms of the last OutOfMemoryError that was reported. Because it starts at 0, the first
     * one always passes the 10-second test.
     */
    private static long lastOomTime = 0L;

    public static void reportUmError(Throwable e) {
        reportException("[UM_ERROR]: ", "Exception: ", e);
    }

    public static void reportError(Throwable appException) {
    }

    private static String getContextInfo() {
        return "";
    }

    /**
     * The report text is the tag, a newline, the context info, a newline, then the message.
     */
    public static void logMessage(String tag, String message) {
        com.umeng.analytics.MobclickAgent.reportError(AppGlobals.context, tag + '\n' + getContextInfo() + '\n' + message);
    }

    /**
     * Reports a caught exception with its stack trace.
     * 
     * @param errorfiled prefix of the report
     * @param category category written into the report
     * @param appException the caught exception
     */
    public static void reportException(String errorfiled, String category, Throwable appException) {
        if (appException instanceof OutOfMemoryError) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            LogUtils.d("DEBUG", " " + String.valueOf(currentTime) + "-" + String.valueOf(lastOomTime) + " = " + String.valueOf(currentTime - lastOomTime));
            // Example: with the last report at 100000 ms and a new error at 105000 ms, the gap is
            // 5000, so the error is skipped. lastOomTime stays at 100000, so the window counts
            // from the last reported error.
            if (currentTime - lastOomTime < 10000) { // skip out of memory errors within 10 seconds of the last one
                return;
            }
            lastOomTime = currentTime;
        }

        if (appException instanceof ApiException) {
            ApiException exception = (ApiException)appException;
            if (!exception.isReportable()) {
                return;
            }
        }

        // The stack trace is printed into a StringWriter so the whole trace can be sent as one
        // string.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        appException.printStackTrace(printWriter);
        printWriter.flush();
        printWriter.close();
        String callStack = stringWriter.getBuffer().toString();
        com.umeng.analytics.MobclickAgent.reportError(AppGlobals.context, errorfiled + "\n=== This exception has been caught.=== \n" + getContextInfo()
                + "\nCategory: " + category + "\n" + callStack);
    }
}
