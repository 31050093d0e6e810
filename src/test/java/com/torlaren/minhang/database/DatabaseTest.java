package com.torlaren.minhang.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.SchoolDao;
import com.torlaren.minhang.database.entity.BookCommentInfo;
import com.torlaren.minhang.database.entity.School;
import com.torlaren.minhang.database.entity.Store;
import com.torlaren.minhang.database.schema.EntityMapper;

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
    public void helperCreatesEntityTables() {
        for (Class c : new Class[] {School.class, Store.class, BookCommentInfo.class}) {
            Cursor cursor = HztApp.database.rawQuery("select name from sqlite_master where type='table' and name=?",
                    new String[] {EntityMapper.getTableName(c)});
            assertEquals(1, cursor.getCount());
            cursor.close();
        }
    }

    @Test
    public void schoolRoundTripKeepsFloatPosition() {
        School school = new School();
        school.id = "s1";
        school.name = "Sunny";
        school.latitude = 31.25f;
        school.staffCount = 12;
        EntityDao.insert(school);

        School read = SchoolDao.getSchoolById("s1");
        assertEquals("Sunny", read.name);
        assertEquals(12, read.staffCount);
        assertEquals(31.25f, read.latitude, 0f);
        assertNull(read.longtitude);
    }

    @Test
    public void enumAndCalendarColumnsRoundTrip() {
        Store store = new Store();
        store.storeName = "home";
        store.type = Store.StoreType.ENUM_ST_NOTE;
        EntityDao.insert(store);
        Store readStore = (Store) EntityDao.queryFirst(Store.class, "store_name=?", new String[] {"home"});
        assertEquals(Store.StoreType.ENUM_ST_NOTE, readStore.type);

        BookCommentInfo info = new BookCommentInfo();
        info.id = "c1";
        info.star = 4;
        info.isUpped = true;
        info.updateAt = Calendar.getInstance();
        info.updateAt.setTimeInMillis(1400000000000L);
        EntityDao.insert(info);
        BookCommentInfo read = (BookCommentInfo) EntityDao.queryFirst(BookCommentInfo.class, "id=?", new String[] {"c1"});
        assertEquals(4, read.getStar());
        assertTrue(read.isUpped());
        assertEquals(1400000000000L, read.getUpdateAt().getTimeInMillis());
    }
}
