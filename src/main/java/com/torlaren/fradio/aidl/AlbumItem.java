/*
 * Carries one track of an album across processes: its display fields, its FileInfo list and three
 * play-state fields. The Parcel constructor mirrors writeToParcel field by field, and the FileInfo
 * list travels through FileInfo.CREATOR. Because the selected, playing and pause fields are
 * parcelled too, a copy received elsewhere keeps the UI state it was sent with.
 */
package com.torlaren.fradio.aidl;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/** One track ("document") of an album, with its files per language and its play state. */
public class AlbumItem implements Parcelable {
	private String id;
	private String name;
	private String broadcasterName;
	private String iconUrl;
	private int clickCount;
	/**
	 * Starts empty rather than null, so that readTypedList in the Parcel constructor has an
	 * instance to fill.
	 */
	private List<FileInfo> pFiles = new ArrayList<FileInfo>();
	private boolean selected;
	private boolean playing;
	private int pausePosition;

	public AlbumItem() {
	}

	/**
	 * Reads in writeToParcel's exact order; changing either method alone corrupts every field
	 * after the change.
	 */
	AlbumItem(Parcel in) {
		id = in.readString();
		name = in.readString();
		broadcasterName = in.readString();
		iconUrl = in.readString();
		clickCount = in.readInt();
		in.readTypedList(pFiles, FileInfo.CREATOR);
		// Booleans travel as ints: 1 for true, 0 for false, and any non-zero value read back
		// counts as true.
		selected = in.readInt() != 0;
		playing = in.readInt() != 0;
		pausePosition = in.readInt();
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getBroadcasterName() { return broadcasterName; }
	public void setBroadcasterName(String broadcasterName) { this.broadcasterName = broadcasterName; }
	public String getIconUrl() { return iconUrl; }
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
	public int getClickCount() { return clickCount; }
	public void setClickCount(int clickCount) { this.clickCount = clickCount; }
	/**
	 * Hands out the live list, so changes made through it change this item.
	 */
	public List<FileInfo> getpFiles() { return pFiles; }
	public void setpFiles(List<FileInfo> pFiles) { this.pFiles = pFiles; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public boolean isPlaying() { return playing; }
	public void setPlaying(boolean playing) { this.playing = playing; }
	public int getPausePosition() { return pausePosition; }
	public void setPausePosition(int pausePosition) { this.pausePosition = pausePosition; }

	@Override
	public String toString() {
		// Shows only id and name, e.g. AlbumItem[42, Intro]; the file list and play state are left
		// out.
		return "AlbumItem[" + id + ", " + name + "]";
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(broadcasterName);
		dest.writeString(iconUrl);
		dest.writeInt(clickCount);
		dest.writeTypedList(pFiles);
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(playing ? 1 : 0);
		dest.writeInt(pausePosition);
	}

	public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
		public AlbumItem createFromParcel(Parcel in) { return new AlbumItem(in); }
		public AlbumItem[] newArray(int size) { return new AlbumItem[size]; }
	};
}
