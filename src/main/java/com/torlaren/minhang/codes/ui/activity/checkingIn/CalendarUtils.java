package com.torlaren.minhang.codes.ui.activity.checkingIn;

import java.util.Calendar;

/**
 * 本类比较复杂的逻辑是“月”这个概念。 主要是几个函数的作用的区分
 * <p>
 * {@linkplain #daysInMonth(int, int)} 月天数 <br>
 * {@linkplain #shiftMonth(int, int, int)} 月翻页 <br>
 */
public class CalendarUtils {
    /** 二月按28天算，闰年要求特别处理 */
    public static int[] DAYS_IN_MONTH = {
        31, 28, 31, 30, 31, 30,
        31, 31, 30, 31, 30, 31
    };

    /** 公历闰年判断 */
    public static boolean isLeapYear(int year) {
        // Century years need divisibility by 400 (2000 is leap, 1900 is not); other years need
        // divisibility by 4.
        return (year % 100 == 0 && year % 400 == 0) || 
        (year % 100 != 0 && year % 4 == 0);
    }
    
    /**
     * month is zero-based as in Calendar. Any month from 12 up yields 0, and February of a leap
     * year yields 29.
     */
    public static int daysInMonth(int year, int month) {
        if (month >= DAYS_IN_MONTH.length) {
            return 0;
        }
        
        return (isLeapYear(year) && month == 1) ? DAYS_IN_MONTH[month] + 1 : DAYS_IN_MONTH[month];
    }

    public static int firstDayOfWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1); // 按自然月构建
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so this returns 0..6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1; // 0 表示周日
    }

    /**
     * 整个月的前移后移，传进来的日期按当月 1 号凌晨计算<br>
     * 
     * 相对 {@linkplain #daysInMonth(int, int)}，这个函数操作相同意义的"月"下标<br>
     * 
     * @return 移月后的年和月（int[] { year, month }）, month 从 Calendar.JANUARY 算起
     */
    public static int[] shiftMonth(int year, int month, int shift) {
        // A zero shift returns the inputs as given, so an out-of-range month is not normalized
        // here.
        if (shift == 0) {
            return new int[] {
                    year, month
            };
        }
        
        Calendar calendar = Calendar.getInstance();
        // Day 1 and midnight replace the current time from getInstance. add then rolls the year,
        // e.g. (2023, 11, shift 1) gives {2024, 0}, and a negative shift goes backwards.
        calendar.set(year, month, 1, 0, 0, 0); // 斩断日期和小时
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, shift); // 按月偏移
        
        return new int[] {
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
        };
    }

    /**
     * 返回当月 1 号凌晨
     */
    public static long monthStartMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1, 0, 0, 0); //斩断到月初的凌晨
        // set() leaves the milliseconds of the current time, so they must be cleared separately.
        calendar.set(Calendar.MILLISECOND, 0); //抹掉毫秒

        return calendar.getTimeInMillis();
    }

    /**
     * 
     * @param value unix timestamp * 1000
     * @param year calendar.get(Calendar.YEAR) if -1 will ignore
     * @param month calendar.get(Calendar.MONTH) if -1 will ignore
     * @param day calendar.get(Calendar.DATE) if -1 will ignore
     * 
     * @return true if matched
     */
    public static boolean matchesDate(long value, int year, int month, int day) {
        // -1 acts as a wildcard for each field. Fields are read in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(value);
        return  (year == -1 || calendar.get(Calendar.YEAR) == year)
             && (month == -1 || calendar.get(Calendar.MONTH) == month)
             && (day == -1 || calendar.get(Calendar.DATE) == day);
    }

}
