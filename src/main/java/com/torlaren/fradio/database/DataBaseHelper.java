/*
 * Wraps one process-wide SQLiteOpenHelper for the fradio database and offers static and instance
 * helpers for insert, batch insert or update, raw SQL, update, delete and queries. The static
 * database helpers take the shared instance through getInstance, which raises a holder count, then
 * use the writable or readable database, then call release in a finally block. release lowers the
 * count and closes the helper when it reaches zero. The query helpers turn cursor rows into maps
 * keyed by lower-cased column names and record most failures in errCode and errMsg instead of
 * throwing. New databases get their schema from TableCreater, and upgrades add any missing
 * gameinfo columns.
 */
package com.torlaren.fradio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torlaren.fradio.FRadioApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("rawtypes")
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * 数据库名字：fradio.db
     */
    private static String DB_NAME = DBConstant.DATABASE_NAME;
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = DBConstant.DATABASE_VERSION;

    /**
     * Shared helper. getInstance creates it lazily, and it is cleared when release drops count to
     * zero or when releaseOnExit runs.
     */
    private static DataBaseHelper databaseHelper = null;
    /**
     * Number of getInstance calls not yet matched by release. It is set to 1 when a new helper is
     * built, so a fresh instance starts with exactly one holder.
     */
    private static volatile int count = 0;
    private static final Object INSTANCE_LOCK = new Object();

    private static final String LOG_TAG = DataBaseHelper.class.getName();

    /**
     * Last error code set by the query helpers: 1002 from getCursor, 1003 from getOneRow, 1004
     * from getValue and 1005 from query. getCursor resets it to 0 on entry.
     */
    public int errCode = 0;
    public String errMsg = "";

    /**
     * Opens nothing yet. SQLiteOpenHelper creates or upgrades the file on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the shared helper, creating it on first use, and counts the caller as a holder. Each
     * call must be paired with release, or the helper is never closed. Example: two calls in a row
     * bring count to 2, the first release leaves 1, and only the second release closes it.
     */
    public static DataBaseHelper getInstance(Context applicationContext) {
        synchronized (INSTANCE_LOCK) {
            ++count;
            if (databaseHelper == null) {
                databaseHelper = new DataBaseHelper(applicationContext);
                count = 1;
            }
        }
        return databaseHelper;
    }

    /**
     * Drops one holder and, at zero, closes and clears the helper so the next getInstance builds a
     * new one. The outer null check avoids taking the lock when no helper exists, and the inner
     * check repeats it under the lock.
     */
    private static void release() {
        if (databaseHelper != null) {
            synchronized (INSTANCE_LOCK) {
                if (databaseHelper != null) {
                    if (--count == 0) {
                        databaseHelper.close();
                        databaseHelper = null;
                    }
                }
            }
        }
    }

    /**
     * Builds a throwaway helper under the lock and closes it at once. The shared instance and the
     * count are left untouched.
     */
    public static void cleanOnAppStart(Context applicationContext) {
        synchronized (INSTANCE_LOCK) {
            DataBaseHelper dbh = new DataBaseHelper(applicationContext);
            dbh.close();
        }
    }

    /**
     * Closes and clears the shared helper whatever the count, for shutdown. A later getInstance
     * starts over with count 1.
     */
    public static void releaseOnExit() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails without
     * throwing. Exceptions are logged and rethrown, and release still runs.
     */
    public static long dbInsert(Context applicationContext, String table,
            ContentValues values) throws Throwable {
        DataBaseHelper instance = getInstance(applicationContext);
        long result;
        try {
            result = instance.getWritableDatabase().insert(table, null, values);
        } catch (Throwable e) {
            Log.e("dbInsert", e.getMessage());
            throw e;
        } finally {
            release();
        }
        return result;
    }

    /**
     * 批量执行插入操作
     */
    public static final List<Boolean> dbBatchInsert(
            Context applicationContext, String table,
            List<ContentValues> contentValueList) {
        // Passes a null unique column name, so containsKey normally fails and every row goes
        // straight to insert.
        return dbBatchInsert(applicationContext, table, contentValueList, null);
    }    

    /**
     * 批量执行插入操作
     */
    public static final List<Boolean> dbBatchInsert(
            Context applicationContext, String table,
            List<ContentValues> contentValueList, String uniqueColumnName) {
        // Stays null for a null or empty list. In that case callers get null rather than an empty
        // list, and no getInstance or database work happens.
        List<Boolean> retList = null;
        if (contentValueList != null && contentValueList.size() > 0) {
            
            // Holds one Boolean per input row, in input order.
            retList = new ArrayList<Boolean>();
            DataBaseHelper dbh = getInstance(applicationContext);
            SQLiteDatabase db = dbh.getWritableDatabase();
            // 开始 事务操作
            db.beginTransaction();
            try {
                // 执行SQL语句
                Iterator<ContentValues> itr = contentValueList.iterator();
                while (itr.hasNext()) {
                    // 处理每一条记录
                    boolean insertResult = false;
                    // A failing row is caught here and recorded as false, so one bad row neither
                    // stops the loop nor rolls back the others.
                    try {
                        ContentValues cv = itr.next();
                        // 处理主键检测的问题
                        String uniqueColumnValue = cv.getAsString(uniqueColumnName);
                        // A row whose unique column value already exists in the table is skipped
                        // and reported as false. A row without that key goes straight to insert.
                        if (cv.containsKey(uniqueColumnName) && dbh.existsRecordIntable(db, table, uniqueColumnName, uniqueColumnValue)) {
                            insertResult = false;
                        } else {
                            long result = db.insert(table, null, cv);
                            // Only a positive row id counts as success.
                            if (result > 0) {
                                insertResult = true;
                            }
                        }
                    } catch (Throwable e) {
                        insertResult = false;
                    } finally {
                        retList.add(insertResult);
                    }
                }
                // 设置事务处理成功，不设置会自动回滚不提交.
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                // Reached only when something outside the per-row catch fails.
                // setTransactionSuccessful is then skipped, and endTransaction rolls the whole
                // batch back.
                Log.e("dbInsert", e.getMessage());
            } finally {
                // 结束事务
                db.endTransaction();
                // release comes after endTransaction so that the helper is not closed while the
                // transaction is open.
                release();
            }
        }
        return retList;
    }
    
    /**
     * 批量执行插入 与更新操作
     * @param contentValueList 插入的List
     * @param uniqueColumnName 作为重复记录检测的字段
     */
    public static final long dbBatchInsertOrUpdate(
            Context applicationContext, String table,
            List<ContentValues> contentValueList,String uniqueColumnName) {
        // Ends up holding only the last row's outcome: the final update count or insert row id. It
        // is 0 for an empty list or on any failure.
        long result = 0;
        if (contentValueList != null && contentValueList.size() > 0) {
            DataBaseHelper dbh = getInstance(applicationContext);
            SQLiteDatabase db = dbh.getWritableDatabase();
            // 开始 事务操作
            db.beginTransaction();
            try {
                // 执行SQL语句
                Iterator<ContentValues> itr = contentValueList.iterator();
                while (itr.hasNext()) {
                    // 处理每一条记录
                    ContentValues cv = itr.next();
                    // 处理主键检测的问题
                    String uniqueColumnValue = cv.getAsString(uniqueColumnName);
                    if (cv.containsKey(uniqueColumnName) && dbh.existsRecordIntable(db, table, uniqueColumnName, uniqueColumnValue)) {
                        // A matching row is updated with the whole ContentValues; otherwise a new
                        // row is inserted. Example: for rows a and b where only a exists, a is
                        // updated (result 1), then b is inserted, and result becomes b's row id.
                        result=db.update(table, cv, uniqueColumnName + " = ?", new String[] {uniqueColumnValue });
                    }else{
                        result= db.insert(table, null, cv);
                    }
                }
                // 设置事务处理成功，不设置会自动回滚不提交.
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                // Unlike dbBatchInsert, one failing row aborts the whole batch. The transaction
                // rolls back and 0 is returned.
                Log.e("dbInsert", e.getMessage());
                result = 0;
            } finally {
                // 结束事务
                db.endTransaction();
                release();
            }
        }
        return result;
    }

    /**
     * Runs one statement that returns no rows. Failures are logged and rethrown after release.
     */
    public static void dbExecuteSQL(Context applicationContext, String sql)
            throws Throwable {
        DataBaseHelper dbh = getInstance(applicationContext);
        try {
            dbh.getWritableDatabase().execSQL(sql);
        } catch (Throwable e) {
            Log.e("dbExcuteSQL1", e.getMessage());
            throw e;
        } finally {
            release();
        }
    }

    /**
     * SQLite substitutes bindArgs for the ? placeholders in order.
     */
    public static void dbExecuteSQL(Context applicationContext, String sql,
            Object[] bindArgs) throws Throwable {
        DataBaseHelper dbh = getInstance(applicationContext);
        try {
            dbh.getWritableDatabase().execSQL(sql, bindArgs);
        } catch (Throwable e) {
            Log.e("dbExcuteSQL2", e.getMessage());
            throw e;
        } finally {
            release();
        }
    }

    /**
     * Returns the number of rows changed.
     */
    public static int dbUpdate(Context applicationContext, String table,
            ContentValues values, String whereClause, String[] whereArgs)
            throws Throwable {
        DataBaseHelper instance = getInstance(applicationContext);
        int result;
        try {
            result = instance.getWritableDatabase().update(table, values,
                    whereClause, whereArgs);
        } catch (Throwable e) {
            Log.e("dbUpdate", e.getMessage());
            throw e;
        } finally {
            release();
        }
        return result;
    }

    /**
     * Returns the number of rows deleted.
     */
    public static int dbDelete(Context applicationContext, String table,
            String whereClause, String[] whereArgs) throws Throwable {
        DataBaseHelper instance = getInstance(applicationContext);
        int result;
        try {
            result = instance.getWritableDatabase().delete(table, whereClause,
                    whereArgs);
        } catch (Throwable e) {
            Log.e("dbDelete", e.getMessage());
            throw e;
        } finally {
            release();
        }
        return result;
    }

    /**
     * Returns an open cursor after release has run. The caller must close it.
     */
    public static Cursor dbRawQuery(Context applicationContext, String sql,
            String[] selectionArgs) throws Throwable {
        DataBaseHelper dbh = getInstance(applicationContext);
        Cursor csr;
        try {
            csr = dbh.getReadableDatabase().rawQuery(sql, selectionArgs);
            // Forces the query to execute now, so a bad statement throws inside this try instead
            // of later at the caller.
            csr.getCount();
        } catch (Throwable e) {
            Log.e("dbRawQuery", e.getMessage(), e);
            throw e;
        } finally {
            release();
        }
        return csr;
    }

    /**
     * Returns the first row as a column-to-string map, or null when the query fails or yields no
     * rows. A query failure here is only printed, and errCode is left unchanged.
     */
    public HashMap<String, String> getOneRow(Context applicationContext,
            String sql, String[] params) {
        Cursor cursor = null;
        try {
            cursor = dbRawQuery(applicationContext, sql, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (cursor == null) {
            return null;
        }
        HashMap<String, String> map = null;
        try {
            if (cursor.moveToNext()) {
                map = new HashMap<String, String>();
                int len = cursor.getColumnCount();

                for (int i = 0; i < len; i++) {
                    // Keys are lower-cased with the default locale, so callers must look them up
                    // in lower case. getString gives null for SQL NULL and text for numbers.
                    map.put(cursor.getColumnName(i).toLowerCase(Locale.getDefault()),
                            cursor.getString(i));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            errCode = 1003;
            errMsg = LOG_TAG + "|" + "query" + "|" + getStackTraceString(ex);
            Log.e(LOG_TAG, errMsg);
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Returns an empty string for null, so error messages can still be built.
     */
    public static String getStackTraceString(Throwable tr) {
        return tr == null ? "" : android.util.Log.getStackTraceString(tr);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is new, and TableCreater builds
        // the schema.
        TableCreater.createTables(db);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any exception is rethrown, so the upgrade rolls back and the version is not bumped.
        try {
            // Runs only when the upgrade crosses version 7. Example: 6 to 8 runs it, while 7 to 8
            // skips it. The gameinfo rows are deleted before the two columns are added.
            if (oldVersion < 7 && newVersion >= 7) {
                String sql = "DELETE FROM gameinfo";
                db.execSQL(sql);
                sql = "ALTER TABLE gameinfo ADD COLUMN unDecodeRoleName TEXT";
                db.execSQL(sql);
                sql = "ALTER TABLE gameinfo ADD COLUMN unDecodeRoleId TEXT";
                db.execSQL(sql);
            }
            // upgradeDb adds only the columns that are missing, so running it on a later upgrade
            // does not fail on columns that already exist.
            if (newVersion > oldVersion) {
                upgradeDb(db);
            }
        } catch (Exception e) {
            Log.e("onUpgrade", getStackTraceString(e));
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls TableCreater.createTables again, then adds each of five gameinfo columns only when
     * existsColumnInTable reports it missing.
     */
    private void upgradeDb(SQLiteDatabase database) {
        TableCreater.createTables(database);
        // existsColumnInTable also returns false on error. An error therefore leads to an ALTER
        // attempt, and if that fails, the failure reaches onUpgrade and is rethrown.
        if (!existsColumnInTable(database, "gameinfo", "roleName")) {
            database.execSQL("ALTER TABLE gameinfo ADD COLUMN roleName TEXT");
            Log.d("update DataBase", "gameinfo 不存在 audioId");
        } else {
            Log.d("update DataBase", "gameinfo 存在 audioId");
        }

        if (!existsColumnInTable(database, "gameinfo", "checkparam")) {
            database.execSQL("ALTER TABLE gameinfo ADD COLUMN checkparam TEXT");
            Log.d("update DataBase", "gameinfo 不存在 checkparam");
        } else {
            Log.d("update DataBase", "gameinfo 存在 checkparam");
        }
        if (!existsColumnInTable(database, "gameinfo", "md5str")) {
            database.execSQL("ALTER TABLE gameinfo ADD COLUMN md5str TEXT");
            Log.d("update DataBase", "gameinfo 不存在 md5str");
        } else {
            Log.d("update DataBase", "gameinfo 存在 md5str");
        }
        if (!existsColumnInTable(database, "gameinfo", "infostr")) {
            database.execSQL("ALTER TABLE gameinfo ADD COLUMN infostr TEXT");
            Log.d("update DataBase", "gameinfo 不存在 infostr");
        } else {
            Log.d("update DataBase", "gameinfo 存在 infostr");
        }
        if (!existsColumnInTable(database, "gameinfo", "checkstr")) {
            database.execSQL("ALTER TABLE gameinfo ADD COLUMN checkstr TEXT");
            Log.d("update DataBase", "gameinfo 不存在 checkstr");
        } else {
            Log.d("update DataBase", "gameinfo 存在 checkstr");
        }
    }

    /**
     * Returns the query cursor, or null when an Exception occurs; that case sets errCode 1002 and
     * errMsg. Other Throwables are only printed.
     */
    public Cursor getCursor(Context context, String sql, String[] params) {
        Cursor cursor = null;
        errCode = 0;
        try {
            cursor = dbRawQuery(context, sql, params);
        } catch (Exception ex) {
            errCode = 1002;
            errMsg = LOG_TAG + "|" + "query" + "|" + getStackTraceString(ex);
            cursor = null;
            Log.e(LOG_TAG, errMsg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns column 0 of the first row, or null on failure, no rows, or SQL NULL. Only errCode
     * tells a failure apart from the other two.
     */
    public String getValue(String sql, String[] params) {

        Cursor cursor = getCursor(FRadioApplication.getMyApplicationContext(), sql,
                params);
        if (cursor == null) {
            return null;
        }

        String result = null;
        try {
            if (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
            errCode = 1004;
            errMsg = LOG_TAG + "|" + "getValue" + "|" + getStackTraceString(ex);
            Log.e(LOG_TAG, errMsg);
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Wraps the single bind argument in an array.
     */
    public String getValue(String sql, String param) {
        return getValue(sql, new String[] { param });
    }

    /**
     * 检测表 是否存在指定的列
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase,
            String inTable, String columnToCheck) {
        // LIMIT 0 returns no rows but still gives the cursor the table's column names, so
        // getColumnIndex can look the column up. Returns false both when the column is absent and
        // when the query fails, as for a missing table.
        try {
            Cursor mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable
                    + " LIMIT 0", null);
            if (mCursor.getColumnIndex(columnToCheck) != -1)
                return true;
        } catch (Exception Exp) {
            // Something went wrong
            Log.e("... - existsColumnInTable",
                    "When checking whether a column exists in the table, an error occurred: "
                            + Exp.getMessage());
        }
        return false;
    }

    /**
     * Returns every row as a map keyed by lower-cased column name, or an empty list when there are
     * no rows. It returns null if the query fails, and also if reading rows fails, which sets
     * errCode 1005 and discards the partial list.
     */
    public ArrayList<HashMap<String, String>> query(String sql, String[] params) {
        Cursor cursor = null;
        try {
            cursor = dbRawQuery(FRadioApplication.getMyApplicationContext(), sql, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return null;
        }

        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> item = new HashMap<String, String>();
                int len = cursor.getColumnCount();

                for (int i = 0; i < len; i++) {
                    item.put(cursor.getColumnName(i).toLowerCase(Locale.getDefault()),
                            cursor.getString(i));
                }
                result.add(item);
            }
            cursor.close();
        } catch (Exception ex) {
            errCode = 1005;
            errMsg = LOG_TAG + "|" + "query" + "|" + getStackTraceString(ex);
            Log.e(LOG_TAG, errMsg);
            if (cursor != null) {
                cursor.close();
            }
            result = null;
        }

        return result;
    }

    public ArrayList<HashMap<String, String>> query(String sql) {
        // The typed null local picks the String[] overload; a bare null would be ambiguous with
        // query(String, String).
        String[] param = null;
        return query(sql, param);
    }

    public ArrayList<HashMap<String, String>> query(String sql, String param) {
        return query(sql, new String[] { param });
    }

    public ArrayList<HashMap<String, String>> query(String sql, int param) {
        // Binds the int as its decimal string.
        return query(sql, new String[] { String.valueOf(param) });
    }

    /**
     * Works like the Context overload but goes through getCursor. A query failure therefore sets
     * errCode 1002, and a failure while reading sets 1003.
     */
    public HashMap<String, String> getOneRow(String sql, String[] params) {
        Cursor cursor = getCursor(FRadioApplication.getMyApplicationContext(), sql,
                params);
        if (cursor == null) {
            return null;
        }
        HashMap<String, String> map = null;
        try {
            if (cursor.moveToNext()) {
                map = new HashMap<String, String>();
                int len = cursor.getColumnCount();

                for (int i = 0; i < len; i++) {
                    map.put(cursor.getColumnName(i).toLowerCase(Locale.getDefault()),
                            cursor.getString(i));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            errCode = 1003;
            errMsg = LOG_TAG + "|" + "query" + "|" + getStackTraceString(ex);
            Log.e(LOG_TAG, errMsg);
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    public HashMap<String, String> getOneRow(String sql, String param) {
        return getOneRow(sql, new String[] { param });
    }

    public HashMap<String, String> getOneRow(String sql, int param) {
        return getOneRow(sql, new String[] { String.valueOf(param) });
    }

    /**
     * Inserts the row, or replaces one that clashes on a unique or primary key, and returns the
     * row id or -1. Exceptions propagate after release.
     */
    public long replace(String table, ContentValues values) {
        DataBaseHelper dbh = getInstance(FRadioApplication.getMyApplicationContext());
        try {
            return dbh.getWritableDatabase().replace(table, null, values);
        } finally {
            release();
        }
    }

    public String getValue(String sql) {
        // The typed null local selects the String[] overload.
        String[] param = null;
        return getValue(sql, param);
    }

    public HashMap<String, String> getOneRow(String sql) {
        // Passes an empty argument array, so the statement must contain no ? placeholders.
        return getOneRow(sql, new String[] {});

    }

    /**
     * Checks for a row whose column equals the value. The value is bound as a parameter, while the
     * table and column names are joined into the SQL text. A null value is bound as the text
     * "null". Returns false on no match or on any error, and always closes the cursor.
     */
    public boolean existsRecordIntable(SQLiteDatabase inDatabase, String inTable,
            String columnName, String columnValue) {
        Cursor mCursor = null;
        try {
            mCursor = inDatabase.rawQuery("SELECT " + columnName + " FROM "
                    + inTable + " WHERE " + columnName + " = ?",
                    new String[] { String.valueOf(columnValue) });
            if (mCursor.getCount() > 0) {
                return true;
            }
        } catch (Exception Exp) {
            // Something went wrong
            Log.e("... - existsColumnInTable",
                    "When checking whether a column exists in the table, an error occurred: "
                            + Exp.getMessage());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return false;
    }
}
