/*
 * A plain label-and-checked pair whose public fields callers set directly.
 */
package com.torlaren.fradio.aidl;

/** One choice of the sleep timer dialog. */
public class TimeItem {
	public String timeLabel;
	public boolean isChecked;
}
