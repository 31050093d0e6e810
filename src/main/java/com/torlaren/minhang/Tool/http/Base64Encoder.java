/*
 * Wraps android.util.Base64 to encode a byte range as one unbroken line; NO_WRAP also leaves out
 * the trailing newline.
 */
package com.torlaren.minhang.Tool.http;

import android.util.Base64;

/**
 * Base64 for header values: standard alphabet, padded, on one line.
 */
public class Base64Encoder {
	public static String encode(byte[] data, int offset, int length) {
		return Base64.encodeToString(data, offset, length, Base64.NO_WRAP);
	}
}
