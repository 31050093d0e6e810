package com.torlaren.minhang.Tool.util.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.torlaren.minhang.codes.HztApp;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HztApp.class)
public class TimeFormatterTest {

    @Test
    public void chatTimeShowsTimeOnlyForToday() {
        Calendar now = Calendar.getInstance();
        assertEquals(DateFormats.Time24Format.getFormat().format(now.getTime()), TimeFormatter.formatChatTime(now));

        // Yesterday 23:59 is less than a day ago for most of today, but is not today.
        Calendar lateYesterday = Calendar.getInstance();
        lateYesterday.add(Calendar.DAY_OF_YEAR, -1);
        lateYesterday.set(Calendar.HOUR_OF_DAY, 23);
        lateYesterday.set(Calendar.MINUTE, 59);
        assertNotEquals("23:59", TimeFormatter.formatChatTime(lateYesterday));
    }

    @Test
    public void lunarDateConvertsBothWays() {
        Calendar solar = Calendar.getInstance();
        solar.set(2015, Calendar.FEBRUARY, 19);
        TimeSpan lunar = LunarConverter.toTimeSpan(LunarConverter.toLunar(solar));
        assertEquals(2015, lunar.count);
        assertEquals(1, lunar.unitIndex);
        assertEquals(1, lunar.amount);

        TimeSpan back = LunarConverter.toSolar(lunar);
        assertEquals(2015, back.count);
        assertEquals(Calendar.FEBRUARY, back.unitIndex);
        assertEquals(19, back.amount);
    }
}
