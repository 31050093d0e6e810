/*
 * A Parcelable record for one changed note, holding its kind of change, its combined id and an
 * older combined id. These travel as an int followed by two strings, in a fixed order.
 */
package com.torlaren.minhang.jia.util;

import android.os.Parcel;
import android.os.Parcelable;

public class NotesUpdaterNotificationItem implements Parcelable {
	
	/**
	 * Kinds map to the ints 0 to 4, with NONE as 0; getType returns NONE for 0 and for any unknown
	 * value.
	 */
	public static enum NOTE_UPDATE_TYPE {
		
		NOTE_UPDATE_TYPE_NONE,
		NOTE_UPDATE_TYPE_ADDED,
		NOTE_UPDATE_TYPE_DELETED,
		NOTE_UPDATE_TYPE_UPDATED,
		NOTE_UPDATE_TYPE_REPLACED;
		
		public int toInt() {
			
			int value = 0;
			switch (this) {
			
			case NOTE_UPDATE_TYPE_ADDED:
				value = 1;
				break;
			case NOTE_UPDATE_TYPE_DELETED:
				value = 2;
				break;
			case NOTE_UPDATE_TYPE_UPDATED:
				value = 3;
				break;
			case NOTE_UPDATE_TYPE_REPLACED:
				value = 4;
				break;
				
			case NOTE_UPDATE_TYPE_NONE:
				
			default:
				break;
			}
			
			return value;
		}
		
		public static NOTE_UPDATE_TYPE getType(int value) {
			
			NOTE_UPDATE_TYPE type;
			switch (value) {
			
			case 1:
				type = NOTE_UPDATE_TYPE_ADDED;
				break;
			case 2:
				type = NOTE_UPDATE_TYPE_DELETED;
				break;
			case 3:
				type = NOTE_UPDATE_TYPE_UPDATED;
				break;
			case 4:
				type = NOTE_UPDATE_TYPE_REPLACED;
				break;
				
			case 0:
			
			default:
				type = NOTE_UPDATE_TYPE_NONE;
				break;
			}
			
			return type;
		}
	};
	
	public NOTE_UPDATE_TYPE type;
	public String combinId;
	public String oldCombinId;
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order (int, combinId, oldCombinId) must match createFromParcel; Parcel string writes
		// keep null values.
		dest.writeInt(type.toInt());
		dest.writeString(combinId);
		dest.writeString(oldCombinId);
	}
	
	public static final Parcelable.Creator<NotesUpdaterNotificationItem> CREATOR = new Parcelable.Creator<NotesUpdaterNotificationItem>() {

		@Override
		public NotesUpdaterNotificationItem createFromParcel(Parcel source) {
			
			NotesUpdaterNotificationItem item = new NotesUpdaterNotificationItem();
			
			item.type = NOTE_UPDATE_TYPE.getType(source.readInt());
			item.combinId = source.readString();
			item.oldCombinId = source.readString();
			
			return item;
		}

		@Override
		public NotesUpdaterNotificationItem[] newArray(int size) {
			
			return null;
		}
	};
	
	@Override
	public String toString() {
		
		// Prints the kind as its int and writes a null old id as the word null.
		return String.format(
				"type: %s combinId: %s oldCombinId: %s",
				type.toInt(), combinId, (oldCombinId == null) ? "null" : oldCombinId);
	}
}
