/*
 * Handles a new value from a DatePicker's month picker. In lunar mode it first works out the
 * leap-month flag. It then pulls the date back to the configured maximum when the choice goes past
 * it and stores the month. Last, it rebuilds the day range, refreshes the spinners and notifies
 * listeners. Solar months are stored zero-based (picker value minus one), while lunar months keep
 * the picker value as is.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class MonthChangeListener
  implements ValueChangeListener
{
  final DatePicker datePicker;

  MonthChangeListener(DatePicker datePicker)
  {
    this.datePicker = datePicker;
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldVal,
                            int newVal) {
    // Zero-based solar month, used only for the solar clamp test; for example, picker value 3
    // gives 2.
    int month = newVal - 1;
    if (this.datePicker.lunarMode) {
      // Getting the same value again while not in a leap month switches to the leap version of
      // that month; any other change, or a repeat while already in the leap month, clears the
      // flag.
      if ((oldVal == newVal) && (!this.datePicker.leapMonth))
        this.datePicker.leapMonth = true;
      else {
        this.datePicker.leapMonth = false;
      }
    }
    // Clamp the date to the configured maximum
    if ((!this.datePicker.lunarMode) && (this.datePicker.year == this.datePicker.maxYear)) {
      // Example: with maxMonth 5 and maxDay 20, picking value 7 (month 6), or picking value 6
      // while the day is 25, moves the date to month 5, day 20.
      if ((month > this.datePicker.maxMonth) || ((month == this.datePicker.maxMonth) && (this.datePicker.day > this.datePicker.maxDay)))
      {
        this.datePicker.year = this.datePicker.maxYear;
        this.datePicker.month = this.datePicker.maxMonth;
        // newVal is rewritten so that the shared assignment below stores the clamped month.
        newVal = this.datePicker.month + 1;
        this.datePicker.day = this.datePicker.maxDay;
      }
    }
    else if (this.datePicker.lunarMode) {
      // A leap month counts as later than the ordinary month with the same number, so picking the
      // leap version when the maximum is the ordinary month also goes past it.
      if ((this.datePicker.year == this.datePicker.lunarMaxDate.year) && ((newVal > this.datePicker.lunarMaxDate.month) || ((newVal == this.datePicker.lunarMaxDate.month) && (this.datePicker.leapMonth) && (!this.datePicker.lunarMaxDate.leap)) || ((newVal == this.datePicker.lunarMaxDate.month) && (this.datePicker.leapMonth == this.datePicker.lunarMaxDate.leap) && (this.datePicker.day > this.datePicker.lunarMaxDate.day))))
      {
        this.datePicker.year = this.datePicker.lunarMaxDate.year;
        this.datePicker.month = this.datePicker.lunarMaxDate.month;
        newVal = this.datePicker.month;
        this.datePicker.day = (int) this.datePicker.lunarMaxDate.day;
        this.datePicker.leapMonth = this.datePicker.lunarMaxDate.leap;
      }
    }
    if (!this.datePicker.lunarMode)
      this.datePicker.month = (newVal - 1);
    else {
      this.datePicker.month = newVal;
    }
    // The day range is rebuilt from the month just stored, before the spinners are refreshed and
    // before listeners see the date.
    this.datePicker.updateDayRange();
    this.datePicker.updateSpinners();
    this.datePicker.notifyDateChanged();
  }
}
