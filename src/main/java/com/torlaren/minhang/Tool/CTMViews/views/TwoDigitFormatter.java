/*
 * Formats picker values with zero padding to at least two digits, so 7 becomes "07" and 123 stays
 * "123". Every call reuses the same builder, argument array and Formatter.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import java.util.Formatter;

final class TwoDigitFormatter
  implements NumberPickerFormatter
{
  final StringBuilder builder;
  final Object[] args;
  final Formatter formatter;

  TwoDigitFormatter()
  {
    this.builder = new StringBuilder();
    this.formatter = new Formatter(this.builder);
    this.args = new Object[1];
  }

  @Override
  public String format(int value)
  {
    this.args[0] = value;
    // The shared builder is emptied first so the result holds only this value and no earlier
    // output.
    this.builder.delete(0, this.builder.length());
    this.formatter.format("%02d", this.args);
    return this.formatter.toString();
  }
}
