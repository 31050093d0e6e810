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
    public NotesUpdaterNotification[] newArray(int size) {
        return newNotificationArray(size);
    }

    /**
     * Fields are read in the order writeToParcel writes them: code, type code, token, item list, update flags, success. The
     * writer must use the same order, or every later field shifts.
     */
    public NotesUpdaterNotification readNotification(Parcel parcel) {
        NotesUpdaterNotification notesUpdaterNotification = new NotesUpdaterNotification();
        notesUpdaterNotification.code = parcel.readInt();
        // Unknown type codes become UPDATE_TYPE_NONE.
        notesUpdaterNotification.updateType = NotesUpdateType.fromCode(parcel.readInt());
        notesUpdaterNotification.token = parcel.readInt();
        notesUpdaterNotification.items = new ArrayList();
        // The class loader lets readList rebuild the item objects in the list.
        parcel.readList(notesUpdaterNotification.items, getClass().getClassLoader());
        notesUpdaterNotification.updateFlags = parcel.readInt();
        // The boolean is written as an int
        if (parcel.readInt() == 0) {
            notesUpdaterNotification.success = false;
        } else {
            notesUpdaterNotification.success = true;
        }
        return notesUpdaterNotification;
    }

    public NotesUpdaterNotification[] newNotificationArray(int size) {
        return new NotesUpdaterNotification[size];
    }
}
