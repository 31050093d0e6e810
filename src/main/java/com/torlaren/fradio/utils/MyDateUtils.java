/*
 * Formats durations as mm:ss and update times as a calendar day, using US digits.
 */
package com.torlaren.fradio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time labels of the radio module. */
public class MyDateUtils {

	/** A time span in milliseconds, held in a Date, as mm:ss. */
	public static String getTimeStr(Date time) {
		// Milliseconds are truncated to whole seconds; e.g. 125500 ms becomes 125 s, which prints
		// as 02:05.
		return getTimeStr((int) (time.getTime() / 1000));
	}

	/** A time span in seconds as mm:ss. */
	public static String getTimeStr(int seconds) {
		// Minutes are not wrapped into hours: 3725 s prints as 62:05.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The day an album was last updated, from its time in milliseconds. */
	public static String getLastUpdateTimeStr(long time) {
		// Uses the default time zone, so the same instant can fall on a different day on another
		// device.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}
}
