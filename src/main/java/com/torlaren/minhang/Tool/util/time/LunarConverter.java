package com.torlaren.minhang.Tool.util.time;

import com.torlaren.minhang.Tool.CTMViews.views.LunarCalendar;

import java.util.Calendar;

/**
 * Converts between solar dates and Chinese lunar dates (years 1900 to 2100). A lunar date is
 * {year, month 1..12, day, 1 if in the leap month else 0}. In a TimeSpan the date is carried as
 * count = year, unitIndex = month, amount = day and plural = the leap flag; the solar month there
 * is 0-based, as Calendar takes it.
 */
public class LunarConverter {

    public static int[] toLunar(Calendar solar) {
        return LunarCalendar.fromSolar(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH),
                solar.get(Calendar.DAY_OF_MONTH));
    }

    public static TimeSpan toTimeSpan(int[] lunar) {
        TimeSpan span = new TimeSpan();
        span.count = lunar[0];
        span.unitIndex = lunar[1];
        span.amount = lunar[2];
        span.plural = lunar[3] != 0;
        return span;
    }

    public static TimeSpan toSolar(TimeSpan lunar) {
        int[] solar = LunarCalendar.toSolar(lunar.count, lunar.unitIndex, (int) lunar.amount,
                lunar.plural);
        TimeSpan span = new TimeSpan();
        span.count = solar[0];
        span.unitIndex = solar[1];
        span.amount = solar[2];
        return span;
    }
}
