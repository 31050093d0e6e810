package com.torlaren.minhang.Tool.util.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's fixed date patterns. getFormat() returns a new formatter each call, because
 * SimpleDateFormat is not thread-safe.
 */
public enum DateFormats {
    /** Full date, e.g. 2015-03-08. */
    ShortDateFormat("yyyy-MM-dd"),
    /** Month and day only, for dates whose year is clear from context, e.g. 03-08. */
    ShortDateSameYearFormat("MM-dd"),
    /** Date with hour and minute, e.g. 2015-03-08 14:05. */
    DHMDateTimeFormat("yyyy-MM-dd HH:mm"),
    /** Hour and minute on the 24-hour clock, e.g. 14:05. */
    Time24Format("HH:mm"),
    /** Month, day and weekday name, e.g. 03-08 Sunday. */
    DateWeek("MM-dd EEEE");

    private final String pattern;

    DateFormats(String pattern) {
        this.pattern = pattern;
    }

    public DateFormat getFormat() {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
