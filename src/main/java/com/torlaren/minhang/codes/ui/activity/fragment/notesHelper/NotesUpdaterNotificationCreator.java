package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Rebuilds a NotesUpdaterNotification from a Parcel.
 */
final class NotesUpdaterNotificationCreator implements Parcelable.Creator<NotesUpdaterNotification> {
    NotesUpdaterNotificationCreator() {
    }

    @Override
    public NotesUpdaterNotification createFromParcel(Parcel parcel) {
        return readNotification(parcel);
    }

    @Override
    public NotesUpdaterNotification[] newArray(int i) {
        return newNotificationArray(i);
    }

    /**
     * Fields are read in a fixed order: id, type code, result code, item list, count, flag. The
     * writer must use the same order, or every later field shifts.
     */
    public NotesUpdaterNotification readNotification(Parcel parcel) {
        NotesUpdaterNotification notesUpdaterNotification = new NotesUpdaterNotification();
        notesUpdaterNotification.id = parcel.readInt();
        // Unknown type codes become UPDATE_TYPE_NONE.
        notesUpdaterNotification.updateType = NotesUpdateType.fromCode(parcel.readInt());
        notesUpdaterNotification.resultCode = parcel.readInt();
        notesUpdaterNotification.items = new ArrayList();
        // The class loader lets readList rebuild the item objects in the list.
        parcel.readList(notesUpdaterNotification.items, getClass().getClassLoader());
        notesUpdaterNotification.count = parcel.readInt();
        // The boolean is written as an int
        if (parcel.readInt() == 0) {
            notesUpdaterNotification.flag = false;
        } else {
            notesUpdaterNotification.flag = true;
        }
        return notesUpdaterNotification;
    }

    public NotesUpdaterNotification[] newNotificationArray(int i) {
        return null;
    }
}
