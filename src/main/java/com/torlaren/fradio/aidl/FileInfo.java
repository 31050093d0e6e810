/*
 * Carries one audio file of a track across processes as three values. The Parcel constructor reads
 * them in the order writeToParcel writes them: url, type, then len.
 */
package com.torlaren.fradio.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** One audio file of an album item: its address, its language type (2 or 3) and its length in ms. */
public class FileInfo implements Parcelable {
	private String url;
	private int type;
	/**
	 * A long that is written with writeLong, so its reader must use readLong.
	 */
	private long len;

	public FileInfo() {
	}

	/**
	 * Reads url, type and len in writeToParcel's order.
	 */
	FileInfo(Parcel in) {
		url = in.readString();
		type = in.readInt();
		len = in.readLong();
	}

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public long getLen() { return len; }
	public void setLen(long len) { this.len = len; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(type);
		dest.writeLong(len);
	}

	public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
		public FileInfo createFromParcel(Parcel in) { return new FileInfo(in); }
		public FileInfo[] newArray(int size) { return new FileInfo[size]; }
	};
}
