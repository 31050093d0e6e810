/*
 * Day spinner listener: it stores newVal as the picker's day, ignores oldVal, and redraws all
 * three spinners so they show the stored date.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

/**
 * Writes the new value into datePicker.day, then refreshes the spinners.
 */
class DayChangeListener
  implements ValueChangeListener
{
  final DatePicker datePicker;

  DayChangeListener(DatePicker datePicker)
  {
    this.datePicker = datePicker;
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldVal,
                            int newVal) {
    this.datePicker.day = newVal;
    this.datePicker.updateSpinners();
  }
}
