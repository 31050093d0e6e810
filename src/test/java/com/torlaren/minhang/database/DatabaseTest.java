/*
 * Round-trips entities through the app database under Robolectric, with HztApp as the application.
 * Each test inserts through EntityDao and reads the row back by a column, checking that float,
 * boolean, int, date and enum columns keep their values.
 */
package com.torlaren.minhang.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.SchoolDao;
import com.torlaren.minhang.database.entity.School;
import com.torlaren.minhang.database.entity.Store;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app database: tables made by AppDatabaseHelper, entities stored and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HztApp.class)
public class DatabaseTest {

    @Test
    public void schoolRoundTripKeepsFloatPositionFlagAndDate() {
        School school = new School();
        school.id = "s1";
        school.name = "Sunny";
        school.latitude = 31.25f;
        school.staffCount = 12;
        school.isHq = true;
        school.createAt = Calendar.getInstance();
        // A fixed millisecond value rather than now, so the exact comparison below tests a known
        // instant.
        school.createAt.setTimeInMillis(1400000000000L);
        EntityDao.insert(school);

        School read = SchoolDao.getSchoolById("s1");
        assertEquals("Sunny", read.name);
        assertEquals(12, read.staffCount);
        // A delta of 0 requires the float back bit for bit; 31.25 has an exact binary form, so no
        // rounding is involved.
        assertEquals(31.25f, read.latitude, 0f);
        // The field was never set, so it must come back as null, not as zero.
        assertNull(read.longtitude);
        assertTrue(read.isHq);
        assertEquals(1400000000000L, read.createAt.getTimeInMillis());
    }

    @Test
    public void enumColumnRoundTrips() {
        Store store = new Store();
        store.storeName = "home";
        store.type = Store.StoreType.ENUM_ST_NOTE;
        EntityDao.insert(store);
        // The ? in the where clause is filled from the array, so this matches the row whose
        // store_name is home.
        Store readStore = (Store) EntityDao.queryFirst(Store.class, "store_name=?", new String[] {"home"});
        assertEquals(Store.StoreType.ENUM_ST_NOTE, readStore.type);
    }
}
