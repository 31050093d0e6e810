/*
 * Receives the DatePicker together with its year, month, day and leap-month flag.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public interface OnDateChangedListener {

    public void onDateChanged(DatePicker view, int year, int month, int day, boolean isLeapMonth);
}
