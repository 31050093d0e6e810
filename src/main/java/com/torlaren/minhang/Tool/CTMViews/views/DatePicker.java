/*
 * Keeps a date in the fields year, month, day and leapMonth and shows it in three NumberPicker
 * spinners. The constructor records today as the latest date allowed, both as solar numbers and as
 * a lunar date. init converts the given date when lunar mode is on, sets the year range, and calls
 * updateDayRange before updateSpinners so that the clamped day is the one shown. The spinner
 * listeners write into the fields and call updateSpinners, and notifyDateChanged copies the date
 * into the span and tells the listener. lunarCalendar must hold the current year and leap flag
 * before any day count or month name is read from it.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.torlaren.minhang.Tool.util.time.TimeSpan;
import com.torlaren.minhang.jia.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Year, month and day spinners for a date no later than today. In lunar mode the spinners hold a
 * lunar date (months 1..12, each possibly its leap variant); otherwise a solar one with a 0-based
 * month.
 */
public class DatePicker extends FrameLayout {

    /** A lunar date: month 1..12, leap for the leap variant of that month. */
    static class LunarDate {
        int year;
        int month;
        int day;
        boolean leap;
    }

    final NumberPicker daySpinner;
    final NumberPicker monthSpinner;
    final NumberPicker yearSpinner;
    final LunarCalendar lunarCalendar = new LunarCalendar();
    /**
     * Today in lunar terms, fixed at construction; it caps the lunar year range, the month list
     * and the day range.
     */
    final LunarDate lunarMaxDate = new LunarDate();
    private final String[] shortMonths = new DateFormatSymbols().getShortMonths();
    int year;
    int month;
    int day;
    int maxYear;
    /**
     * 0-based, like Calendar.MONTH.
     */
    int maxMonth;
    int maxDay;
    boolean lunarMode;
    boolean leapMonth;
    private OnDateChangedListener listener;
    private TimeSpan span;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
        daySpinner = (NumberPicker) findViewById(R.id.day);
        daySpinner.setFormatter(new TwoDigitFormatter());
        daySpinner.setSpeed(100);
        // The listeners keep this picker and write each new value straight into its
        // package-private fields.
        daySpinner.setOnChangeListener(new DayChangeListener(this));
        monthSpinner = (NumberPicker) findViewById(R.id.month);
        monthSpinner.setSpeed(200);
        monthSpinner.setOnChangeListener(new MonthChangeListener(this));
        yearSpinner = (NumberPicker) findViewById(R.id.year);
        yearSpinner.setSpeed(100);
        yearSpinner.setOnChangeListener(new YearChangeListener(this));

        Calendar today = Calendar.getInstance();
        maxYear = today.get(Calendar.YEAR);
        maxMonth = today.get(Calendar.MONTH);
        maxDay = today.get(Calendar.DAY_OF_MONTH);
        // fromSolar gives {year, month 1..12, day, 1 if the leap variant}.
        int[] lunarToday = LunarCalendar.fromSolar(maxYear, maxMonth, maxDay);
        lunarMaxDate.year = lunarToday[0];
        lunarMaxDate.month = lunarToday[1];
        lunarMaxDate.day = lunarToday[2];
        lunarMaxDate.leap = lunarToday[3] == 1;
        // lunarMode is still false here, so this first init takes today as a solar date and
        // registers no listener.
        init(maxYear, maxMonth, maxDay, null, false, null);
    }

    /** Lunar mode takes effect at the next init. */
    public void setLunarMode(boolean lunar) {
        lunarMode = lunar;
    }

    /**
     * Sets the date (always given as a solar date, month 0-based; shown as its lunar date in lunar
     * mode) and the listener told of every change. span, if given, follows the date.
     */
    public void init(int year, int month, int day, OnDateChangedListener listener, boolean leap,
                     TimeSpan span) {
        this.listener = listener;
        this.span = span;
        if (lunarMode) {
            int[] lunar = LunarCalendar.fromSolar(year, month, day);
            this.year = lunar[0];
            this.month = lunar[1];
            this.day = lunar[2];
            // The leap flag is set when the converted date falls in a leap month, or when the
            // caller asks for it.
            this.leapMonth = lunar[3] == 1 || leap;
            yearSpinner.setRange(LunarCalendar.MIN_YEAR, lunarMaxDate.year);
        } else {
            this.year = year;
            this.month = month;
            this.day = day;
            this.leapMonth = leap;
            yearSpinner.setRange(LunarCalendar.MIN_YEAR, maxYear);
        }
        lunarCalendar.setCurrentYearForLunar(this.year);
        lunarCalendar.setIsLeapMonth(this.leapMonth);
        updateDayRange();
        updateSpinners();
        updateSpan();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }

    public boolean getIsLeapMonth() {
        return leapMonth;
    }

    /** Month names for the months the current year allows. */
    void updateMonthList() {
        if (lunarMode) {
            lunarCalendar.setIsLeapMonth(leapMonth);
            int last = year == lunarMaxDate.year ? lunarMaxDate.month : 12;
            // copyOf keeps only the first last names, so months after today's lunar month are not
            // offered.
            monthSpinner.setRange(1, last, Arrays.copyOf(lunarCalendar.getMonthNames(month), last));
        } else {
            // maxMonth is 0-based and the spinner is 1-based: with today in May, maxMonth 4 ends
            // the list at 5.
            int last = year == maxYear ? maxMonth + 1 : 12;
            monthSpinner.setRange(1, last, Arrays.copyOf(shortMonths, last));
        }
    }

    /** Days the current month has (up to today in the latest month); the day is clamped to them. */
    void updateDayRange() {
        int days;
        if (lunarMode) {
            // A leap flag carried over from another month or year is dropped when month is not
            // this year's leap month.
            if (leapMonth && !lunarCalendar.hasLeap(month)) {
                leapMonth = false;
            }
            lunarCalendar.setIsLeapMonth(leapMonth);
            days = lunarCalendar.getDaysOfMonth(month);
            // Today's day caps the count only in the very same lunar month and leap variant.
            if (year == lunarMaxDate.year && month == lunarMaxDate.month && leapMonth == lunarMaxDate.leap) {
                days = Math.min(days, lunarMaxDate.day);
            }
        } else {
            Calendar c = Calendar.getInstance();
            // clear() drops the time fields so getActualMaximum measures exactly that month:
            // February 2024 gives 29.
            c.clear();
            c.set(year, month, 1);
            days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (year == maxYear && month == maxMonth) {
                days = Math.min(days, maxDay);
            }
        }
        // Moving from the 31st to April turns day into 30.
        if (day > days) {
            day = days;
        }
        daySpinner.setRange(1, days);
    }

    void updateSpinners() {
        updateMonthList();
        yearSpinner.setCurrent(year);
        // In solar mode the 0-based month field is shown 1-based.
        monthSpinner.setCurrent(lunarMode ? month : month + 1);
        daySpinner.setCurrent(day);
    }

    void notifyDateChanged() {
        updateSpan();
        if (listener != null) {
            listener.onDateChanged(this, year, month, day, leapMonth);
        }
    }

    private void updateSpan() {
        if (span != null) {
            // The span receives the raw numbers: count gets the year, unitIndex the month as
            // stored, amount the day and plural the leap flag.
            span.count = year;
            span.unitIndex = month;
            span.amount = day;
            span.plural = leapMonth;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), year, month, day, leapMonth);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        year = ss.year;
        month = ss.month;
        day = ss.day;
        leapMonth = ss.leap;
        // Restore sets lunarCalendar's year before recomputing the day range from it.
        lunarCalendar.setCurrentYearForLunar(year);
        updateDayRange();
        updateSpinners();
    }

    /** The date kept across a configuration change. */
    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        final int year;
        final int month;
        final int day;
        final boolean leap;

        SavedState(Parcelable superState, int year, int month, int day, boolean leap) {
            super(superState);
            this.year = year;
            this.month = month;
            this.day = day;
            this.leap = leap;
        }

        /**
         * Fields are read in the same order writeToParcel writes them.
         */
        SavedState(Parcel in) {
            super(in);
            year = in.readInt();
            month = in.readInt();
            day = in.readInt();
            leap = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(day);
            // Stored as an int; 1 reads back as true.
            dest.writeInt(leap ? 1 : 0);
        }
    }
}
