package com.torlaren.minhang.Tool.CTMViews.views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for DatePicker.SavedState, delegating to small helper methods.
 */
final class SavedStateCreator
  implements Parcelable.Creator<DatePicker.SavedState>
{
  @Override
  public DatePicker.SavedState createFromParcel(Parcel paramParcel)
  {
    return createState(paramParcel);
  }

  public DatePicker.SavedState createState(Parcel paramParcel)
  {
    return new DatePicker.SavedState(paramParcel);
  }

  public DatePicker.SavedState[] createStateArray(int paramInt)
  {
    return new DatePicker.SavedState[paramInt];
  }

  /**
   * Used when a parcel holds an array of saved states.
   */
  @Override
  public DatePicker.SavedState[] newArray(int paramInt)
  {
    return createStateArray(paramInt);
  }
}
