/*
 * Looks up the reading of a single character in a Properties table that each instance loads from
 * the asset pinyindb/unicode_to_hanyu_pinyin.txt. Keys are the character code in upper-case
 * hexadecimal. Values count only when they are wrapped in parentheses, and getPinyin returns the
 * text between the first "(" and the last ")".
 */
package com.torlaren.minhang.Tool.util.pinyin;

import com.torlaren.minhang.Tool.AppGlobals;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PinyinTable {

	/**
	 * Loading runs in the constructor, so each new instance reads the file again.
	 */
	PinyinTable () {
		load2();
	}
	
	private Properties properties = null;

	private void setProperties (Properties properties) {
		this.properties = properties;
	}

	private Properties getProperties () {
		return this.properties;
	}

	/**
	 * Opens the named file from the app's assets through AppGlobals.context. If that throws
	 * IOException, the trace is printed and the stream from getResourceAsStream is wrapped
	 * instead.
	 */
	private BufferedInputStream openAsset (String name) {
		InputStream inputStream = PinyinTable.class.getResourceAsStream (name);
		try {
			inputStream = AppGlobals.context.getAssets().open (name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BufferedInputStream (inputStream);
	}

	/**
	 * A read failure is only printed, which leaves the Properties empty or partly filled; lookups
	 * of missing keys then return null.
	 */
	private void load2 () {
		try {
			setProperties (new Properties());
			BufferedInputStream bis = openAsset ("pinyindb/unicode_to_hanyu_pinyin.txt");
			getProperties().load (bis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For example, a raw value "(abc)" gives "abc", and a character without a valid entry gives
	 * null.
	 */
	public String getPinyin (char ch) {
		String rawPy = getRawPinyin (ch);
		String result = null;
		if (null != rawPy) {
			int beginIndex = rawPy.indexOf ("(");
			int endIndex = rawPy.lastIndexOf (")");
			result = rawPy.substring (beginIndex + "(".length(), endIndex);
		}
		return result;
	}

	/**
	 * Rejects null, the exact value "(none0)", and any value that does not both start with "(" and
	 * end with ")".
	 */
	private boolean isValidPinyin (String rawPinyin) {
		if (null != rawPinyin && !rawPinyin.equals ("(none0)") 
				&& rawPinyin.startsWith ("(") && rawPinyin.endsWith (")")) {
			return true;
		} else {
			return false;
		}
	}

	public String getRawPinyin (char ch) {
		String result = null;
		// For example, char 0x4E2D gives the key "4E2D".
		String HexString = Integer.toHexString (ch).toUpperCase();
		String rawPinyin = getProperties().getProperty (HexString);
		if (isValidPinyin (rawPinyin)) {
			result = rawPinyin;
		} 
		return result;
	}

	public static PinyinTable getInstance() {
		return PinyinTableHolder.getTable();
	}
	
}
