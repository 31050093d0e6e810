package com.torlaren.minhang.Tool.util.time;

import static org.junit.Assert.assertEquals;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.codes.HztApp;

import java.util.Calendar;
import java.util.TimeZone;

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

        // Yesterday's last moment is less than a day ago all today, but is not today: it shows its date.
        Calendar lateYesterday = Calendar.getInstance();
        lateYesterday.add(Calendar.DAY_OF_YEAR, -1);
        lateYesterday.set(Calendar.HOUR_OF_DAY, 23);
        lateYesterday.set(Calendar.MINUTE, 59);
        lateYesterday.set(Calendar.SECOND, 59);
        lateYesterday.set(Calendar.MILLISECOND, 999);
        assertEquals(String.format("%02d-%02d", lateYesterday.get(Calendar.MONTH) + 1, lateYesterday.get(Calendar.DAY_OF_MONTH)),
                TimeFormatter.formatChatTime(lateYesterday));
    }

    /** A time over a year ago lies in an earlier year, so its date is shown with the year. */
    @Test
    public void relativeTimeOverAYearAgoShowsTheYear() {
        Calendar old = Calendar.getInstance();
        old.add(Calendar.YEAR, -2);
        assertEquals(DateFormats.ShortDateFormat.getFormat().format(old.getTime()), TimeFormatter.formatRelative(old));
    }

    /** Three hours back from noon is still today, so it shows as hours, not as yesterday. */
    @Test
    public void relativeTimeWithWeekdayShowsHoursEarlierToday() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour))); // it is noon here
        try {
            Calendar morning = Calendar.getInstance();
            morning.add(Calendar.HOUR_OF_DAY, -3);
            assertEquals("3 " + AppGlobals.context.getText(R.string.format_hours), TimeFormatter.formatRelativeWithWeekday(morning));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
