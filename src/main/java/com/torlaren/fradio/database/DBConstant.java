/*
 * Constants naming the SQLite database file, its schema version and a default cache time.
 */
package com.torlaren.fradio.database;

public class DBConstant {
    public static String DATABASE_NAME = "fradio.db";
    public static int DATABASE_VERSION = 1;

    public static final int DEFAULT_CACHE_TIME = 300;
}
