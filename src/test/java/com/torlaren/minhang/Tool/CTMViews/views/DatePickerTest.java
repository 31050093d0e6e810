/*
 * Checks the lunar-aware DatePicker: LunarCalendar conversion in both directions, and
 * MonthChangeListener pulling a month chosen past today back to today's date in solar and lunar
 * modes.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    /** 2023 has a leap second month: 2023-03-22 is its first day; 2024-02-10 is a new year. */
    @Test
    public void lunarConversionKnowsLeapMonths() {
        // Months are zero-based, so month 2 is the March of the doc comment. The result holds
        // year, month, day and a fourth flag, which is 1 here and 0 for the next date.
        assertArrayEquals(new int[] { 2023, 2, 1, 1 }, LunarCalendar.fromSolar(2023, 2, 22));
        assertArrayEquals(new int[] { 2024, 1, 1, 0 }, LunarCalendar.fromSolar(2024, 1, 10));
        // Passing true with the same year, month and day turns the first result back into the
        // solar date it came from.
        assertArrayEquals(new int[] { 2023, 2, 22 }, LunarCalendar.toSolar(2023, 2, 1, true));
    }

    /** In the current year a month after this one snaps back to today. */
    @Test
    public void monthPastTodayIsClamped() {
        Calendar today = Calendar.getInstance();
        DatePicker picker = new DatePicker(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_DeviceDefault));
        // Starting in January of the current year makes any later month a candidate for clamping.
        picker.init(today.get(Calendar.YEAR), 0, 1, null, false, null);
        // The listener is called directly, with 13 as a new value beyond any month, so it must
        // clamp to today's month and day.
        new MonthChangeListener(picker).onValueChange(picker.monthSpinner, 1, 13);
        assertEquals(today.get(Calendar.MONTH), picker.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
    }

    /** In lunar mode, too, a month after this lunar month snaps back to today's lunar date. */
    @Test
    public void lunarMonthPastTodayIsClamped() {
        Calendar today = Calendar.getInstance();
        DatePicker picker = new DatePicker(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_DeviceDefault));
        picker.setLunarMode(true);
        picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null, false, null);
        // lunarMaxDate is the bound the assertions compare against, today's date in lunar terms.
        new MonthChangeListener(picker).onValueChange(picker.monthSpinner, picker.getMonth(), 13);
        assertEquals(picker.lunarMaxDate.month, picker.getMonth());
        assertEquals(picker.lunarMaxDate.day, picker.getDayOfMonth());
    }
}
