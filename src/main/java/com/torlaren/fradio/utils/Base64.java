/*
 * Thin wrappers that pick a flag for android.util.Base64.
 */
package com.torlaren.fradio.utils;

/** Base64 for the page cache's stored objects, on the platform's codec. */
public class Base64 {

	public static String encodeToString(byte[] data, boolean lineSep) {
		// true selects DEFAULT, which breaks the output into lines; false selects NO_WRAP, which
		// gives one unbroken line.
		return android.util.Base64.encodeToString(data, lineSep ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		// DEFAULT decoding accepts input with or without line breaks, so both encodings above
		// decode here.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
