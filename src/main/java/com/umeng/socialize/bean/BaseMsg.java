/*
 * Carries a share message's text, optional location and optional media, and writes them to an
 * Android Parcel in a fixed order: text, location, media class name, media. The Parcel constructor
 * must read them back in that same order. The stored class name supplies the class loader used to
 * rebuild the media.
 */
package com.umeng.socialize.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.media.UMediaObject;

public class BaseMsg implements Parcelable {

  public String text = "";
  public UMLocation location;
  protected UMediaObject media = null;

  public BaseMsg() {
  }

  protected BaseMsg(Parcel source) {
    this.text = source.readString();
    this.location = source.readParcelable(UMLocation.class.getClassLoader());

    // the media class name is written before the media itself
    String objName = source.readString();
    // An empty name means the media was null when written. The extra read in the else branch
    // consumes the slot written for that null media, so the reads stay in step with writeToParcel.
    if (!TextUtils.isEmpty(objName)) {
      try {
        this.media = source.readParcelable(Class.forName(objName).getClassLoader());
      } catch (ClassNotFoundException e) {
        Log.d("", e.toString());
      }
    } else {
      source.readString();

    }

  }

  public void setMedia(UMediaObject u) {
    media = u;
  }

  public UMediaObject getMedia() {
    return media;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.text);
    dest.writeParcelable(this.location, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    dest.writeString(media == null ? "" : media.getClass().getName());
    dest.writeParcelable(this.media, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

  }

  public static final Parcelable.Creator CREATOR = new BaseMsgCreator();

}
