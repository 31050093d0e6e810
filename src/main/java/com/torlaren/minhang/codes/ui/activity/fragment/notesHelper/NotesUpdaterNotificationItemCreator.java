/*
 * Rebuilds NotesUpdaterNotificationItem objects from a Parcel for Android's Parcelable machinery;
 * createFromParcel and newArray only forward to readItem and newItemArray.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import android.os.Parcel;
import android.os.Parcelable;

final class NotesUpdaterNotificationItemCreator implements Parcelable.Creator<NotesUpdaterNotificationItem> {
    NotesUpdaterNotificationItemCreator() {
    }

    @Override
    public NotesUpdaterNotificationItem createFromParcel(Parcel parcel) {
        return readItem(parcel);
    }

    @Override
    public NotesUpdaterNotificationItem[] newArray(int size) {
        return newItemArray(size);
    }

    /**
     * Reads the type code, then combinId, then oldCombinId; the writer must match this order. Unknown codes
     * give NOTE_UPDATE_TYPE_NONE.
     */
    public NotesUpdaterNotificationItem readItem(Parcel parcel) {
        NotesUpdaterNotificationItem notesUpdaterNotificationItem = new NotesUpdaterNotificationItem();
        notesUpdaterNotificationItem.type = NoteUpdateType.fromCode(parcel.readInt());
        // readString returns null when null was written, so combinId and oldCombinId may be null
        // after reading.
        notesUpdaterNotificationItem.combinId = parcel.readString();
        notesUpdaterNotificationItem.oldCombinId = parcel.readString();
        return notesUpdaterNotificationItem;
    }

    public NotesUpdaterNotificationItem[] newItemArray(int size) {
        // The array is only allocated; every slot starts as null and is filled by the caller.
        return new NotesUpdaterNotificationItem[size];
    }
}
