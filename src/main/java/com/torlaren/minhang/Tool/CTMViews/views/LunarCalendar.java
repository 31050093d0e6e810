/*
 * Converts between solar and lunar dates by counting days from lunar 1900-01-01. fromSolar turns a
 * solar date into a day offset and subtracts whole lunar years, then months, with a leap month
 * coming right after its regular month. toSolar adds the same lengths back up and counts forward
 * on a GregorianCalendar. An instance keeps a clamped current year and a leap flag, which
 * getMonthNames and getDaysOfMonth read, so both must be set first.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar calendar for the years 1900 to 2100, from the usual table of month lengths: per year,
 * bits 15..4 say which of months 1..12 have 30 days, bits 3..0 the leap month (0 for none) and bit 16
 * whether the leap month has 30 days. Lunar 1900-01-01 is solar 1900-01-31. An instance serves a
 * DatePicker: month names and day counts for the year it was set to.
 */
public class LunarCalendar {

    /**
     * Every year passed to the static methods must lie in MIN_YEAR..MAX_YEAR, because it indexes
     * LUNAR_INFO directly and an out-of-range index throws.
     */
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;

    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520 };

    /**
     * Indexed by month minus one.
     */
    private static final String[] MONTH_NAMES = { "\u6b63", "\u4e8c", "\u4e09", "\u56db", "\u4e94",
            "\u516d", "\u4e03", "\u516b", "\u4e5d", "\u5341", "\u51ac", "\u814a" };
    private static final String LEAP = "\u95f0";
    private static final String MONTH = "\u6708";

    /**
     * Kept within MIN_YEAR..MAX_YEAR by setCurrentYearForLunar.
     */
    private int currentYear = MIN_YEAR;
    private boolean leapMonth;

    /** The leap month of a lunar year, 0 if it has none. */
    public static int leapMonthOf(int year) {
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    /** Days of month 1..12 of a lunar year, of its leap variant if leap. */
    public static int daysOf(int year, int month, boolean leap) {
        int info = LUNAR_INFO[year - MIN_YEAR];
        if (leap) {
            return (info & 0x10000) != 0 ? 30 : 29;
        }
        // The mask walks down from bit 15: month 1 tests 0x8000 and month 12 tests 0x10.
        return (info & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int daysOfYear(int year) {
        int sum = 0;
        for (int m = 1; m <= 12; m++) {
            sum += daysOf(year, m, false);
        }
        // The leap month's length comes from bit 16, so the month argument of 0 plays no part
        // there.
        return leapMonthOf(year) != 0 ? sum + daysOf(year, 0, true) : sum;
    }

    private static long dayNumber(int year, int month, int day) {
        // UTC with cleared fields makes every date an exact multiple of a day, so the division
        // gives a whole day count with no daylight-saving drift.
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis() / 86400000L;
    }

    /**
     * The lunar date of a solar date (month 0-based): {year, month 1..12, day, 1 if leap month else 0}.
     */
    public static int[] fromSolar(int year, int month, int day) {
        // Days since the base: solar 1900-02-01 gives 1, which comes out as lunar 1900 month 1 day
        // 2.
        int offset = (int) (dayNumber(year, month, day) - dayNumber(1900, 0, 31));
        int y = MIN_YEAR;
        // The walk stops at MAX_YEAR, so any later date stays in that year.
        while (y < MAX_YEAR && offset >= daysOfYear(y)) {
            offset -= daysOfYear(y);
            y++;
        }
        int leapOf = leapMonthOf(y);
        for (int m = 1; m <= 12; m++) {
            int days = daysOf(y, m, false);
            if (offset < days) {
                return new int[] { y, m, offset + 1, 0 };
            }
            offset -= days;
            if (m == leapOf) {
                days = daysOf(y, m, true);
                // The leap variant is tried only after the regular month's days are used up.
                if (offset < days) {
                    return new int[] { y, m, offset + 1, 1 };
                }
                offset -= days;
            }
        }
        // Reached when the offset is beyond the whole year, which the year walk allows only in
        // MAX_YEAR; the day is capped at month 12's length.
        return new int[] { y, 12, Math.min(offset + 1, daysOf(y, 12, false)), 0 };
    }

    /** The solar date of a lunar date: {year, month 0..11, day}. */
    public static int[] toSolar(int year, int month, int day, boolean leap) {
        int offset = 0;
        // Sums every full lunar year before the target year.
        for (int y = MIN_YEAR; y < year; y++) {
            offset += daysOfYear(y);
        }
        int leapOf = leapMonthOf(year);
        for (int m = 1; m < month; m++) {
            offset += daysOf(year, m, false);
            // A leap month that follows an earlier month adds its days as well.
            if (m == leapOf) {
                offset += daysOf(year, m, true);
            }
        }
        // The leap variant follows the regular month, so its day 1 lies a full regular month
        // later.
        if (leap && month == leapOf) {
            offset += daysOf(year, month, false);
        }
        offset += day - 1;
        // Lunar 1900-01-01 as a solar date in the default time zone; add rolls the offset over
        // months and years.
        Calendar c = new GregorianCalendar(1900, 0, 31);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) };
    }

    public void setCurrentYearForLunar(int year) {
        // Years outside the table are clamped, so the instance methods never index past it.
        currentYear = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
    }

    public void setIsLeapMonth(boolean leap) {
        leapMonth = leap;
    }

    /** Whether month of the current year can be a leap month. */
    public boolean hasLeap(int month) {
        // True only when month equals the year's leap month taken from the low four bits.
        return leapMonthOf(currentYear) == month;
    }

    /** Names of months 1..12; the month given carries the leap mark when the leap flag is set. */
    public String[] getMonthNames(int month) {
        String[] names = new String[12];
        for (int m = 1; m <= 12; m++) {
            // The leap mark goes on the given month only if the flag is set and the year really
            // has that leap month.
            names[m - 1] = (m == month && leapMonth && hasLeap(m) ? LEAP : "") + MONTH_NAMES[m - 1] + MONTH;
        }
        return names;
    }

    /** Days of month in the current year, of its leap variant when the leap flag is set. */
    public int getDaysOfMonth(int month) {
        return daysOf(currentYear, month, leapMonth && hasLeap(month));
    }
}
