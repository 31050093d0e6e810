/*
 * Authorization callbacks, each told which PlatformType it concerns: start, success with a Bundle
 * of values, error with a ShareError, and cancel.
 */
package com.umeng.socialize.callback;

import android.os.Bundle;

import com.umeng.socialize.bean.Marker;
import com.umeng.socialize.bean.PlatformType;
import com.umeng.socialize.exception.ShareError;

public interface LoginListener extends Marker {

  /**
   * 授权成功的回调<br>
   */
  void onSuccess(Bundle value, PlatformType platform);

  /**
   * 授权失败的回调<br>
   */
  void onError(ShareError e, PlatformType platform);

  public abstract void onAuthStart(PlatformType type);

  /**
   * 当在授权过程中取消授权的回调<br>
   */
  public abstract void onCancel(PlatformType type);

}
