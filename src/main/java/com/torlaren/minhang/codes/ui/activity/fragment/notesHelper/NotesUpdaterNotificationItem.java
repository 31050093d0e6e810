/*
 * One changed note inside a notification: its kind, its combinId and, for replacements, the
 * combinId it replaced. It is parcelled as the type's code followed by the two strings.
 * oldCombinId may be null, and toString then prints "null".
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import android.os.Parcel;
import android.os.Parcelable;

public class NotesUpdaterNotificationItem implements Parcelable
{
    public NoteUpdateType type;
    public String combinId;
    public String oldCombinId;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(type.getCode());
        dest.writeString(combinId);
        dest.writeString(oldCombinId);
    }

    public static final Parcelable.Creator CREATOR = new NotesUpdaterNotificationItemCreator();

    @Override
    public String toString()
    {
        return String.format("type: %s combinId: %s oldCombinId: %s",
                type.getCode(), combinId, oldCombinId == null ? "null" : oldCombinId);
    }
}
