/*
 * Carries one album's display fields and its list of AlbumItem tracks across process boundaries as
 * a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. The nested tracks travel as a typed list rebuilt through AlbumItem.CREATOR. CREATOR is
 * what the framework calls to rebuild an AlbumInfo on the receiving side.
 */
package com.torlaren.fradio.aidl;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/** An album ("serial"): its cover, broadcaster, counts, language type (1 = Shanghainese and Mandarin) and items. */
public class AlbumInfo implements Parcelable {
	private String id;
	private String name;
	private String iconUrl;
	private String broadcasterIconUrl;
	private String broadcasterName;
	private int clickCount;
	private long lastUpdateTime;
	private int type;
	private String recommendDocumentId;
	/**
	 * Starts as an empty list rather than null, because the Parcel constructor fills this same
	 * instance through readTypedList.
	 */
	private List<AlbumItem> albumItems = new ArrayList<AlbumItem>();

	public AlbumInfo() {
	}

	/**
	 * Must read the same fields, with the same types and in the same order, as writeToParcel
	 * writes them; one read out of step shifts every later value.
	 */
	AlbumInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
		iconUrl = in.readString();
		broadcasterIconUrl = in.readString();
		broadcasterName = in.readString();
		clickCount = in.readInt();
		// Read with readLong to match writeLong; an int read here would leave the rest of the
		// parcel misaligned.
		lastUpdateTime = in.readLong();
		type = in.readInt();
		recommendDocumentId = in.readString();
		in.readTypedList(albumItems, AlbumItem.CREATOR);
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIconUrl() { return iconUrl; }
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
	public String getBroadcasterIconUrl() { return broadcasterIconUrl; }
	public void setBroadcasterIconUrl(String broadcasterIconUrl) { this.broadcasterIconUrl = broadcasterIconUrl; }
	public String getBroadcasterName() { return broadcasterName; }
	public void setBroadcasterName(String broadcasterName) { this.broadcasterName = broadcasterName; }
	public int getClickCount() { return clickCount; }
	public void setClickCount(int clickCount) { this.clickCount = clickCount; }
	public long getLastUpdateTime() { return lastUpdateTime; }
	public void setLastUpdateTime(long lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getRecommendDocumentId() { return recommendDocumentId; }
	public void setRecommendDocumentId(String recommendDocumentId) { this.recommendDocumentId = recommendDocumentId; }
	/**
	 * Returns the live list, so a caller that adds or removes items changes this album directly.
	 */
	public List<AlbumItem> getAlbumItems() { return albumItems; }
	public void setAlbumItems(List<AlbumItem> albumItems) { this.albumItems = albumItems; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(iconUrl);
		dest.writeString(broadcasterIconUrl);
		dest.writeString(broadcasterName);
		dest.writeInt(clickCount);
		dest.writeLong(lastUpdateTime);
		dest.writeInt(type);
		dest.writeString(recommendDocumentId);
		// Tracks go last, each written by AlbumItem.writeToParcel, so the AlbumItem and FileInfo
		// layouts must stay in step with their readers as well.
		dest.writeTypedList(albumItems);
	}

	/**
	 * Rebuilds an AlbumInfo through the Parcel constructor; newArray only allocates an array of
	 * nulls.
	 */
	public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
		public AlbumInfo createFromParcel(Parcel in) { return new AlbumInfo(in); }
		public AlbumInfo[] newArray(int size) { return new AlbumInfo[size]; }
	};
}
