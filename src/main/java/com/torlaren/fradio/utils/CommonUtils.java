/*
 * Stateless static helpers; none of them keeps state between calls.
 */
package com.torlaren.fradio.utils;

import java.security.MessageDigest;

import android.content.Context;

/** Small helpers of the radio module: MD5 keys, dp to px, empty checks and play counts. */
public class CommonUtils {

	/** Lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String getMD5(String value) {
		try {
			// A null value throws inside the try and so returns null, like any other exception.
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned and %02x pads it to two digits, so the result
				// is always 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5f before truncating rounds to the nearest pixel; e.g. 3dp at density 1.5 gives
		// 4.5 + 0.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}

	/** Play counts from ten thousand on are shown in units of 万 with one decimal. */
	public static String getFormattedPlayNum(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		// For example, 123456 gives 12.3万; the format uses the default locale, so the decimal mark
		// can differ.
		return String.format("%.1f万", count / 10000f);
	}
}
