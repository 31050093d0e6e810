/*
 * Counts uncaught exceptions across app runs in shared preferences, rebuilds the database schema
 * when the count reaches three, and then passes the exception on to the handler that was installed
 * before.
 */
package com.torlaren.minhang.codes;

import com.torlaren.minhang.database.schema.AppDatabaseHelper;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    final HztApp app;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(HztApp app, Thread.UncaughtExceptionHandler defaultHandler) {
        this.app = app;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // 打印异常堆栈
        throwable.printStackTrace();

        // 更新异常抛出次数
        int count = HztApp.preferences.getInt("com.torlaren.minhang.unhandled_crash_count", 0);
        // The stored count is incremented before the test, so the rebuild happens on the third
        // crash: a stored 2 becomes 3, triggers the rebuild and is reset to 0.
        if (++count >= 3) {
            // 崩溃次数达到3次，重建数据库并清零计数
            AppDatabaseHelper.rebuildSchema(HztApp.database);
            count = 0;
        }

        // 更新preference
        HztApp.preferences.edit().putInt("com.torlaren.minhang.unhandled_crash_count", count).commit();

        // 调用默认的异常处理方法
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
