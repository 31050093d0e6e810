/*
 * Wraps one private SharedPreferences file named at construction. The string and int writers
 * commit synchronously, and the typed readers return the caller's default for a missing key.
 */
package com.torlaren.minhang.jia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpfUtil {
	
	private SharedPreferences spf;
	
	public SpfUtil(Context context,String spfName){
	
		spf = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
	}
	
	public void putPrefs(String strKey, String strValue){
		SharedPreferences.Editor ed = spf.edit();
		// A null value is stored as an empty string, so later reads return "" rather than the
		// caller's default.
		ed.putString(strKey, strValue == null ? "" : strValue);
		// commit writes before returning, so this call blocks the calling thread until the write
		// finishes.
		ed.commit(); 
	}
	
	public void putStringPrefs(String strKey, String strValue){
		SharedPreferences.Editor ed = spf.edit();
		ed.putString(strKey, strValue == null ? "" : strValue);
		ed.commit(); 
	}
	
	public void putIntPrefs(String strKey, int intValue){
		SharedPreferences.Editor ed = spf.edit();
		ed.putInt(strKey, intValue == 0 ? 0 : intValue);
		ed.commit(); 
	}
	
	public String getPrefsStr(String strKey, String strDefValue){
		return spf.getString(strKey, strDefValue);
	}

	public int getPrefsInt(String strKey, int strDefValue){
		return spf.getInt(strKey, strDefValue);
	}
	
	public boolean getPrefsBoolean(String strKey,boolean strDefuleValue){
		return spf.getBoolean(strKey, strDefuleValue);
	}
	
	public void transferOldVersion2NewVersion(String spfNameOld,String spfNameNew) {
		if (!spfNameOld.equals(spfNameNew)) {

		}
	}
}
