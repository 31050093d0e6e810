/*
 * Parcelable creator for DatePicker.SavedState. Its two framework entry points pass the work to
 * helper methods. One helper rebuilds a single state from a parcel, and the other allocates an
 * array of the requested size whose elements start as null.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
  implements Parcelable.Creator<DatePicker.SavedState>
{
  @Override
  public DatePicker.SavedState createFromParcel(Parcel source)
  {
    return createState(source);
  }

  public DatePicker.SavedState createState(Parcel source)
  {
    return new DatePicker.SavedState(source);
  }

  public DatePicker.SavedState[] createStateArray(int size)
  {
    return new DatePicker.SavedState[size];
  }

  @Override
  public DatePicker.SavedState[] newArray(int size)
  {
    return createStateArray(size);
  }
}
