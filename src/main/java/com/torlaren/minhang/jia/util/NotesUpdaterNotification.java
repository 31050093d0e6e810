/*
 * A Parcelable message that describes one batch of note list changes: a code, an update kind, a
 * token, per-note items, a bitmask of change kinds and a clear flag. The update kind and each
 * item's kind travel as ints through their enums' toInt and getType. writeToParcel and
 * createFromParcel must handle the fields in exactly the same order. toString gives a multi-line
 * text dump.
 */
package com.torlaren.minhang.jia.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NotesUpdaterNotification implements Parcelable {

	/**
	 * Maps each kind to a fixed int from 0 to 9 for parceling, with NONE as 0; getType turns any
	 * unknown int into NONE, so an out-of-range value still reads back.
	 */
	public static enum UPDATE_TYPE {
		UPDATE_TYPE_NONE,
		UPDATE_TYPE_LATEST,
		UPDATE_TYPE_MORE,
		UPDATE_TYPE_FRACTURE,
		UPDATE_TYPE_UPDATE,
		UPDATE_TYPE_REVIEW,
		UPDATE_TYPE_DRAFT_UPDATED,
		UPDATE_TYPE_DELETED,
		UPDATE_TYPE_NOTE_UPDATED,
		UPDATE_TYPE_SLEEP_NOTE_ADDED;
		
		public int toInt() {
			
			int value = 0;
			switch (this) {
			
			case UPDATE_TYPE_LATEST:
				value = 1;
				break;
				
			case UPDATE_TYPE_MORE:
				value = 2;
				break;
				
			case UPDATE_TYPE_FRACTURE:
				value = 3;
				break;
				
			case UPDATE_TYPE_UPDATE:
				value = 4;
				break; 
				
			case UPDATE_TYPE_REVIEW:
				value = 5;
				break; 
				
			case UPDATE_TYPE_DRAFT_UPDATED:
				value = 6;
				break; 
				
			case UPDATE_TYPE_DELETED:
				value = 7;
				break;
				
			case UPDATE_TYPE_NOTE_UPDATED:
				value = 8;
				break;
				
			case UPDATE_TYPE_SLEEP_NOTE_ADDED:
				value = 9;
				break;
				
			default:
				break;
			}
			
			return value;
		}
		
		public static UPDATE_TYPE getType(int value) {
			
			UPDATE_TYPE type;
			switch (value) {
			
			case 0:
			default:
				type = UPDATE_TYPE_NONE;
				break;
			case 1:
				type = UPDATE_TYPE_LATEST;
				break;
			case 2:
				type = UPDATE_TYPE_MORE;
				break;
			case 3:
				type = UPDATE_TYPE_FRACTURE;
				break;
			case 4:
				type = UPDATE_TYPE_UPDATE;
				break;
			case 5:
				type = UPDATE_TYPE_REVIEW;
				break;
			case 6:
				type = UPDATE_TYPE_DRAFT_UPDATED;
				break;
			case 7:
				type = UPDATE_TYPE_DELETED;
				break;
			case 8:
				type = UPDATE_TYPE_NOTE_UPDATED;
				break;
			case 9:
				type = UPDATE_TYPE_SLEEP_NOTE_ADDED;
				break;
			}
			
			return type;
		}
	};

	public int code;
	public UPDATE_TYPE updateType;
	public int token;
	
	public List<NotesUpdaterNotificationItem> items;
	/**
	 * A combination of the NOTE_UPDATE_FLAG bits; for example, additions plus deletions give
	 * 0x0001 | 0x0002 = 3.
	 */
	public int updateFlags;
	public Boolean clear;
	
	/**
	 * Each flag is a distinct single bit, so flags can be OR-ed together and tested independently.
	 */
	public static final int NOTE_UPDATE_FLAG_ADDED = 0x0001;
	public static final int NOTE_UPDATE_FLAG_DELETED = 0x0002;
	public static final int NOTE_UPDATE_FLAG_UPDATED = 0x0004;
	public static final int NOTE_UPDATE_FLAG_REPLACED = 0x0008;
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The field order here is the wire format, and createFromParcel must follow it step for
		// step.
		dest.writeInt(code);
		dest.writeInt(updateType.toInt());
		dest.writeInt(token);
		
		// Items are written through Parcel's list support, each as its own Parcelable.
		dest.writeList(items);
		
		dest.writeInt(updateFlags);
		
		// The Boolean is sent as int 1 for true and 0 for false.
		if (!clear) {
			dest.writeInt(0);
		} else {
			dest.writeInt(1);
		}
	}
	
	public static final Parcelable.Creator<NotesUpdaterNotification> CREATOR = new Parcelable.Creator<NotesUpdaterNotification>() {

		@Override
		public NotesUpdaterNotification createFromParcel(Parcel source) {
			
			NotesUpdaterNotification notification = new NotesUpdaterNotification();
			notification.code = source.readInt();
			notification.updateType = UPDATE_TYPE.getType(source.readInt());
			notification.token = source.readInt();
			
			notification.items = new ArrayList<NotesUpdaterNotificationItem>();
			// Items are read into a fresh list using the class loader of this creator.
			source.readList(notification.items, getClass().getClassLoader());
			
			notification.updateFlags = source.readInt();
			
			// Any non-zero int reads back as true.
			if (source.readInt() == 0) {
				notification.clear = false;
			} else {
				notification.clear = true;
			}
			
			return notification;
		}

		@Override
		public NotesUpdaterNotification[] newArray(int size) {
			
			return null;
		}
	};
	
	@Override
	public String toString() {
		
		// Builds a dump of the header fields plus each item's own toString; clear is not included.
		StringBuilderWriter writer = new StringBuilderWriter();
		try {
			writer.write(String.format(
					"NotesUpaterNotification {\n" +
					"   code: %d\n" +
					"   updateType: %d\n" +
					"   token: %d\n" + 
					"   updateFlags: %d\n",
					code, updateType.toInt(), token, updateFlags));
			
			if (items != null) {
				writer.write("  items: {\n");
				for (NotesUpdaterNotificationItem item : items) {
					writer.write("\t\t");
					writer.write(item.toString());
					writer.write("\n");
				}
				writer.write("    }\n");
			}
			
			writer.write("}\n");
			return writer.toString();
		}
		finally {
			writer.close();
		}
	}
}
