/*
 * Handles a new value from a DatePicker's year picker. It stores the year, then checks whether the
 * new year equals the solar or lunar maximum year and the current date lies past that maximum. If
 * so, it clamps month, day and the leap flag to the maximum. It then sets the lunar calendar's
 * year, rebuilds the month list and day range, applies the leap flag, refreshes the spinners and
 * notifies listeners.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class YearChangeListener
  implements ValueChangeListener
{
  final DatePicker datePicker;

  YearChangeListener(DatePicker datePicker)
  {
    this.datePicker = datePicker;
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldVal,
                            int newVal) {
    // The year is stored before the check so that the clamp compares the new year with the
    // maximum.
    this.datePicker.year = newVal;
    // Clamp the date to the configured maximum
    if ((!this.datePicker.lunarMode) && (this.datePicker.year == this.datePicker.maxYear)) {
      // Example: moving to maxYear while the month is past maxMonth, or is equal to it with a
      // later day, brings the date down to maxMonth and maxDay.
      if ((this.datePicker.month > this.datePicker.maxMonth) || ((this.datePicker.month == this.datePicker.maxMonth) && (this.datePicker.day > this.datePicker.maxDay)))
      {
        this.datePicker.year = this.datePicker.maxYear;
        newVal = this.datePicker.year;
        this.datePicker.month = this.datePicker.maxMonth;
        this.datePicker.day = this.datePicker.maxDay;
      }
    }
    else if (this.datePicker.lunarMode) {
      if ((this.datePicker.year == this.datePicker.lunarMaxDate.year) && ((this.datePicker.month > this.datePicker.lunarMaxDate.month) || ((this.datePicker.month == this.datePicker.lunarMaxDate.month) && (this.datePicker.leapMonth) && (!this.datePicker.lunarMaxDate.leap)) || ((this.datePicker.month == this.datePicker.lunarMaxDate.month) && (this.datePicker.leapMonth == this.datePicker.lunarMaxDate.leap) && (this.datePicker.day > this.datePicker.lunarMaxDate.day))))
      {
        this.datePicker.year = this.datePicker.lunarMaxDate.year;
        newVal = this.datePicker.year;
        this.datePicker.month = this.datePicker.lunarMaxDate.month;
        this.datePicker.day = (int) this.datePicker.lunarMaxDate.day;
        this.datePicker.leapMonth = this.datePicker.lunarMaxDate.leap;
      }
    }
    // The lunar calendar gets the year before the month list and day range are rebuilt; unlike the
    // month listener, this handler also rebuilds the month list.
    this.datePicker.lunarCalendar.setCurrentYearForLunar(newVal);
    this.datePicker.updateMonthList();
    this.datePicker.updateDayRange();
    // The leap flag passed here may have just been taken from lunarMaxDate by the clamp above.
    this.datePicker.lunarCalendar.setIsLeapMonth(this.datePicker.leapMonth);
    this.datePicker.updateSpinners();
    this.datePicker.notifyDateChanged();
  }
}
