/*
 * Thin accessor over one SharedPreferences file chosen by name. Each instance opens the file once
 * in the constructor. The getters return the caller's default when a key is absent.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private SharedPreferences file. Every put commits synchronously before returning.
 */
public class PrefsHelper {
	
	private SharedPreferences spf;
	
	public PrefsHelper(Context context,String spfName){
	
		spf = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
	}
	
	public void putString(String strKey, String strValue){
		SharedPreferences.Editor ed = spf.edit();
		// Null is stored as "", so a later getString returns "" rather than its default.
		// putString and putStringSafe behave the same.
		ed.putString(strKey, strValue == null ? "" : strValue);
		// commit writes to disk on the calling thread, and its boolean result is dropped.
		ed.commit(); 
	}
	
	public void putStringSafe(String strKey, String strValue){
		SharedPreferences.Editor ed = spf.edit();
		ed.putString(strKey, strValue == null ? "" : strValue);
		ed.commit(); 
	}
	
	public void putInt(String strKey, int intValue){
		SharedPreferences.Editor ed = spf.edit();
		ed.putInt(strKey, intValue == 0 ? 0 : intValue);
		ed.commit(); 
	}
	
	public String getString(String strKey, String strDefValue){
		return spf.getString(strKey, strDefValue);
	}

	public int getInt(String strKey, int defValue){
		return spf.getInt(strKey, defValue);
	}
	
	/**
	 * A key stored under another type makes the SharedPreferences getters throw
	 * ClassCastException.
	 */
	public boolean getBoolean(String strKey,boolean defValue){
		return spf.getBoolean(strKey, defValue);
	}
}
