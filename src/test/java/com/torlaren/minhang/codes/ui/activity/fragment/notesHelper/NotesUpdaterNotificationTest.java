/*
 * Fills one notification with one item, writes it into a Parcel with writeParcelable, rewinds the
 * Parcel and reads it back, then checks that every scalar field and every item field came back
 * equal. A last check covers the creator's array factory.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A timeline update survives the broadcast: what writeToParcel writes, the creators read back. */
@RunWith(RobolectricTestRunner.class)
public class NotesUpdaterNotificationTest {

    @Test
    public void parcelRoundTripKeepsEveryField() {
        NotesUpdaterNotificationItem item = new NotesUpdaterNotificationItem();
        item.type = NoteUpdateType.NOTE_UPDATE_TYPE_REPLACED;
        item.combinId = "new";
        item.oldCombinId = "old";
        NotesUpdaterNotification n = new NotesUpdaterNotification();
        n.code = 404;
        n.updateType = NotesUpdateType.UPDATE_TYPE_LATEST;
        n.token = 7;
        n.items = new ArrayList();
        n.items.add(item);
        n.updateFlags = 8;
        n.success = true;

        Parcel p = Parcel.obtain();
        p.writeParcelable(n, 0);
        // Rewinds to the start of the data; without it the read would begin after the written
        // object and find nothing.
        p.setDataPosition(0);
        // readParcelable finds the CREATOR through the class name that writeParcelable wrote, so
        // this class loader must be able to load the class.
        NotesUpdaterNotification back = p.readParcelable(getClass().getClassLoader());

        assertEquals(404, back.code);
        assertEquals(NotesUpdateType.UPDATE_TYPE_LATEST, back.updateType);
        assertEquals(7, back.token);
        assertEquals(8, back.updateFlags);
        assertTrue(back.success);
        // An element of any other type fails here with ClassCastException.
        NotesUpdaterNotificationItem i = (NotesUpdaterNotificationItem) back.items.get(0);
        assertEquals(NoteUpdateType.NOTE_UPDATE_TYPE_REPLACED, i.type);
        assertEquals("new", i.combinId);
        assertEquals("old", i.oldCombinId);
        // newArray(2) must give an array of length 2, the size a Parcel asks for when it reads
        // typed arrays.
        assertEquals(2, NotesUpdaterNotification.CREATOR.newArray(2).length);
    }
}
