/*
 * Formats Calendar and millisecond values into display strings, mostly relative ages built from
 * localized unit strings read through AppGlobals.context. The relative formatters compute now
 * minus the given time in milliseconds and walk fixed buckets from minutes to years. Outside those
 * buckets they fall back to dates from DateFormats. Smaller helpers build weekday and number words
 * from string arrays, pad minutes and seconds, and compare or stamp times.
 */
package com.torlaren.minhang.Tool.util.time;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Fixed unit lengths in milliseconds: a month counts as 30 days and a year as 365, so bucket
     * edges ignore real month and leap-year lengths.
     */
    private static final long MINUTE = 60000L;
    private static final long HOUR = 3600000L;
    private static final long DAY = 86400000L;
    private static final long WEEK = 604800000L;
    private static final long MONTH = 2592000000L;
    private static final long YEAR = 31536000000L;
    private static final int MILLIS_PER_MINUTE = 60000;

    /**
     * Up to five minutes in the future, and anything under a minute old, reads as just now. Counts
     * truncate: 150 minutes gives 2 hours and 40 days gives 1 month. Bucket tops are inclusive, so
     * exactly one hour reads 60 minutes.
     */
    public static String formatRelative(Calendar time) {
        Calendar now = Calendar.getInstance();
        long diff = now.getTime().getTime() - time.getTime().getTime();
        // A negative diff means the time lies in the future.
        if (diff <= -5 * MINUTE) {
            return DateFormats.ShortDateFormat.getFormat().format(time.getTime());
        } else if (diff < MINUTE) {
            return AppGlobals.context.getText(R.string.format_just_now).toString();
        } else if (diff <= HOUR) {
            long count = diff / MINUTE;
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_minute) :
                    count + " " + AppGlobals.context.getText(R.string.format_minutes);
        } else if (diff <= DAY) {
            long count = diff / HOUR;
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_hour) :
                    count + " " + AppGlobals.context.getText(R.string.format_hours);
        } else if (diff <= WEEK) {
            long count = diff / DAY;
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_day) :
                    count + " " + AppGlobals.context.getText(R.string.format_days);
        } else if (diff <= MONTH) {
            long count = diff / WEEK;
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_week) :
                    count + " " + AppGlobals.context.getText(R.string.format_weeks);
        } else if (diff <= YEAR) {
            long count = diff / MONTH;
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_month) :
                    count + " " + AppGlobals.context.getText(R.string.format_months);
        } else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // Older than 365 days but in the same calendar year, which a leap year allows, gets
            // the shorter date format.
            return DateFormats.ShortDateSameYearFormat.getFormat().format(time.getTime());
        } else {
            return DateFormats.ShortDateFormat.getFormat().format(time.getTime());
        }
    }

    /**
     * Same buckets as formatRelative, except the day and week buckets, which show hours, yesterday
     * or a weekday date instead of a day count.
     */
    public static String formatRelativeWithWeekday(Calendar time) {
        Calendar now = Calendar.getInstance();
        long diff = now.getTime().getTime() - time.getTime().getTime();
        if (diff <= -5 * MINUTE) {
            return DateFormats.ShortDateFormat.getFormat().format(time.getTime());
        } else if (diff < MINUTE) {
            return AppGlobals.context.getText(R.string.format_just_now).toString();
        } else if (diff <= HOUR) {
            long count = diff / MINUTE;
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_minute) :
                    count + " " + AppGlobals.context.getText(R.string.format_minutes);
        } else if (diff <= DAY) {
            long count = diff / HOUR;
            // 60 to 119 minutes show "1 hour". A longer span up to a day shows the hours while the
            // time is still today, and the yesterday string once it lies on an earlier date.
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_hour) :
                    now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR) ?
                    count + " " + AppGlobals.context.getText(R.string.format_hours) :
                    AppGlobals.context.getString(R.string.yesterday_format);
        } else if (diff <= WEEK) {
            long count = diff / DAY;
            // From just over one day up to seven days, the result is the DateWeek form of the time
            // whatever count is.
            return count == 1 ? DateFormats.DateWeek.getFormat().format(time.getTime()).toString() :
                    DateFormats.DateWeek.getFormat().format(time.getTime()).toString();
        } else if (diff <= MONTH) {
            long count = diff / WEEK;
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_week) :
                    count + " " + AppGlobals.context.getText(R.string.format_weeks);
        } else if (diff <= YEAR) {
            long count = diff / MONTH;
            return count == 1 ? count + " " + AppGlobals.context.getText(R.string.format_month) :
                    count + " " + AppGlobals.context.getText(R.string.format_months);
        } else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return DateFormats.ShortDateSameYearFormat.getFormat().format(time.getTime());
        } else {
            return DateFormats.ShortDateFormat.getFormat().format(time.getTime());
        }
    }

    /**
     * Up to ten minutes in the future or one day in the past, time of day is shown only when the
     * date is today's.
     */
    public static String formatChatTime(Calendar time) {
        Calendar now = Calendar.getInstance();
        long diff = now.getTime().getTime() - time.getTime().getTime();
        if (diff <= -10 * MINUTE) {
            return DateFormats.ShortDateFormat.getFormat().format(time.getTime());
        } else if (diff <= DAY) {
            // Example: 23:50 yesterday, seen at 08:00 today, is within a day but on another date,
            // so it shows a short date rather than a time.
            return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                    && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)
                    ? DateFormats.Time24Format.getFormat().format(time.getTime())
                    : DateFormats.ShortDateSameYearFormat.getFormat().format(time.getTime());
        } else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // Older than a day: same-year dates keep the short form, others get DHMDateTimeFormat.
            return DateFormats.ShortDateSameYearFormat.getFormat().format(time.getTime());
        } else {
            return DateFormats.DHMDateTimeFormat.getFormat().format(time.getTime());
        }
    }

    /**
     * Compares whole minutes since the epoch rather than clock fields, so 12:00:59 and 12:01:00
     * differ.
     */
    public static Boolean isSameMinute(Calendar from, Calendar to) {
        Long fromMinute = from.getTimeInMillis() / 60000;
        Long toMinute = to.getTimeInMillis() / 60000;
        return fromMinute - toMinute == 0;
    }

    /**
     * Builds the word from R.array.Chinese_numbers by index and needs number of at least 1, since
     * 0 would read index -1. Examples: 7 gives words[11]+words[6], 15 gives words[9]+words[4], 25
     * gives words[10]+words[4], and 30 gives words[2]+words[9]. From 40 up only the unit word
     * remains, since no tens case matches.
     */
    public static String toChineseNumber(int number) {
        String[] words = AppGlobals.context.getResources().getStringArray(R.array.Chinese_numbers);
        String numberStr = "";
        if (number <=10) {
            numberStr = words[11] + words[number -1];
        } else {
            if (number % 10 == 0) {
                numberStr = words[9];
            } else {
                numberStr = words[number % 10 - 1];
            }

            switch (number / 10) {
                case 1:
                    numberStr = words[9] + numberStr;
                    break;
                case 2:
                    numberStr = words[10] + numberStr;
                    break;
                case 3:
                    numberStr = words[2] + numberStr;
                    break;
                default:
                    break;
            }
        }

        return numberStr;
    }

    public static String getWeekdayName(int dayOfWeek, boolean showWeek) {
        String[]  weekdayNames = AppGlobals.context.getResources().getStringArray(R.array.week_days);
        // dayOfWeek is 1-based and selects entry dayOfWeek - 1, so 0 throws; showWeek puts entry
        // 12 of the same array in front.
        String name = weekdayNames[dayOfWeek - 1];
        return showWeek ? weekdayNames[12] + name : name;
    }

    /**
     * Fills weekTime_format with the count as text and with the weekday name for unitIndex
     * followed by the number word for amount. The name is prefixed when plural is set, and amount
     * is narrowed to int first.
     */
    public static String formatTimeSpan(TimeSpan timeSpan) {
        String formatString = AppGlobals.context.getResources().getString(R.string.weekTime_format);
        String dayOfWeek = getWeekdayName(timeSpan.unitIndex, timeSpan.plural);
        String dayTime = toChineseNumber((int) timeSpan.amount);
        String timeStr = dayOfWeek + dayTime;

        return String.format(formatString, String.valueOf(timeSpan.count), timeStr);
    }

    /**
     *
     * @return 前面的时间晚与后面的时间
     */
    public static boolean isLaterThan(Calendar source , Calendar item){
        // A null item counts as earlier, so the result is true.
        if(item !=null){
            // Both times pass through a seconds-only text form and back, so milliseconds drop out.
            // Example: 10:00:00.900 against 10:00:00.100 compares equal and gives false.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date d1 = item.getTime();
            Date d2 = source.getTime();
            String s1 = df.format(d1);
            String s2 = df.format(d2);
            long n1=0;
            long n2=0;
            try {
                n1 = df.parse(s1).getTime();
                n2 = df.parse(s2).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return (n2 > n1) ? true : false;
        }
        return true;
    }

    /**
     * 转换时间
     */
    public static String formatDate(long timeStamp, String format) {
        // Uses the device's default locale and time zone; an invalid pattern makes
        // SimpleDateFormat throw.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date(timeStamp);
        return dateFormat.format(date);
    }

    /**
     * Example: 125500 gives 2 minutes and 5 seconds, so 02:05. Leftover milliseconds are dropped,
     * and minutes are not capped at 59.
     */
    public static String formatMinutesSeconds(int milliSeconds) {
        int min = milliSeconds / MILLIS_PER_MINUTE;
        int sec = (milliSeconds - (min * MILLIS_PER_MINUTE)) / 1000;
        return padTwoDigits(min) + ":" + padTwoDigits(sec);
    }

    public static String padTwoDigits(int n) {
        // Only values below ten get a leading zero: 7 gives 07, 123 stays 123, and -5 gives 0-5.
        return n >= 10 ? "" + n : "0" + n;
    }

    /**
     * Returns the current epoch time in milliseconds as decimal text.
     */
    public static String currentTimestamp() {
        Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
        return String.valueOf(currentTimestamp.getTime());
    }
}
