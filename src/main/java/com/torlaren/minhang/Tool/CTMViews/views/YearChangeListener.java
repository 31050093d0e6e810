package com.torlaren.minhang.Tool.CTMViews.views;

/**
 * Writes the new value into datePicker.day, then refreshes the spinners.
 */
class YearChangeListener
  implements ValueChangeListener
{
  final DatePicker datePicker;

  YearChangeListener(DatePicker paramDatePicker)
  {
    this.datePicker = paramDatePicker;
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldVal,
                            int newVal) {
    this.datePicker.day = newVal;
    this.datePicker.updateSpinners();
  }
}
