/*
 * Two parallel arrays share one index: the label at position i pairs with the seconds at position
 * i, so both must keep the same length and order.
 */
package com.torlaren.fradio.utils;

/** The sleep timer's choices: labels and seconds; index 0 is off, index 5 stops after the current track. */
public class CommonConstants {
	public static String[] TIMING_STOP_ARRAY = { "不开启", "10分钟", "20分钟", "30分钟", "60分钟", "播完当前节目" };
	/**
	 * In seconds; e.g. index 3 gives 30 * 60 = 1800.
	 */
	public static int[] TIMING_STOP_VALUE = { 0, 10 * 60, 20 * 60, 30 * 60, 60 * 60, 0 };
}
