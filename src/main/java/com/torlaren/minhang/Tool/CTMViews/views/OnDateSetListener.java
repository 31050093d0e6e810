/*
 * Receives a DatePicker with the chosen year, month, day and leap-month flag.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public interface OnDateSetListener {

    public abstract void onDateSet(DatePicker picker, int year,
            int month, int day, boolean isLeapMonth);
}
