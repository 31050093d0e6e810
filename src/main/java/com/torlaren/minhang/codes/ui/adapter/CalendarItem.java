/*
 * Holds the data for one calendar list entry in public fields with no behaviour;
 * CalendarComparator reads only date.
 */
package com.torlaren.minhang.codes.ui.adapter;

import java.util.Calendar;

public class CalendarItem {
    public int id;
    public String title;
    public String note;
    public String[] labels;
    public String summary;
    public int[] counts;
    public int count;
    public Calendar date;
    public int[] ids;
}
