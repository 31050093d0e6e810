/*
 * Carries one download queue entry across processes: its name, address, checksum, user action,
 * status and two size counters. The Parcel constructor reads the seven fields in the order
 * writeToParcel writes them: three strings, then four ints. The action and status codes are plain
 * ints, so nothing here rejects a value outside the documented sets.
 */
package com.torlaren.fradio.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file in the download queue. userAction: 10 run, 11 pause, 12 delete; downloadStatus: 1, 2, 4 done,
 * 5 failed, 6 already there.
 */
public class DownloadItem implements Parcelable {
	private String name;
	private String url;
	private String md5;
	private int userAction;
	private int downloadStatus;
	/**
	 * The sizes are ints, so neither can hold a value above Integer.MAX_VALUE.
	 */
	private int totalSize;
	private int downloadSize;

	public DownloadItem() {
	}

	/**
	 * The order must match writeToParcel: name, url and md5 first, then userAction,
	 * downloadStatus, totalSize and downloadSize.
	 */
	DownloadItem(Parcel in) {
		name = in.readString();
		url = in.readString();
		md5 = in.readString();
		userAction = in.readInt();
		downloadStatus = in.readInt();
		totalSize = in.readInt();
		downloadSize = in.readInt();
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getMd5() { return md5; }
	public void setMd5(String md5) { this.md5 = md5; }
	public int getUserAction() { return userAction; }
	public void setUserAction(int userAction) { this.userAction = userAction; }
	public int getDownloadStatus() { return downloadStatus; }
	public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
	public int getTotalSize() { return totalSize; }
	public void setTotalSize(int totalSize) { this.totalSize = totalSize; }
	public int getDownloadSize() { return downloadSize; }
	public void setDownloadSize(int downloadSize) { this.downloadSize = downloadSize; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(md5);
		dest.writeInt(userAction);
		dest.writeInt(downloadStatus);
		dest.writeInt(totalSize);
		dest.writeInt(downloadSize);
	}

	/**
	 * Rebuilds a DownloadItem through the Parcel constructor; newArray only allocates the array.
	 */
	public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
		public DownloadItem createFromParcel(Parcel in) { return new DownloadItem(in); }
		public DownloadItem[] newArray(int size) { return new DownloadItem[size]; }
	};
}
