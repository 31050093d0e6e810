/*
 * Static holders for app-wide context, database, preferences and handler, filled by one init call.
 * Anything that reads them before init gets null.
 */
package com.torlaren.minhang.Tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class AppGlobals {
	public static Context context;
	public static SQLiteDatabase database;
	public static SharedPreferences pref;
	public static Handler handler;

	public static void init(Context context,SQLiteDatabase database,SharedPreferences preferences,Handler handler){
		AppGlobals.context = context;
		AppGlobals.database = database;
		AppGlobals.pref = preferences;
		AppGlobals.handler = handler;
	}
}
