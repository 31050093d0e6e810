/*
 * Callback whose onResult receives a ShareStatus, a status code and the share params, alongside
 * onStart.
 */
package com.umeng.socialize.callback;

import com.umeng.socialize.bean.Marker;
import com.umeng.socialize.bean.ShareParams;
import com.umeng.socialize.bean.ShareStatus;

public interface ResultListener extends Marker {

  public abstract void onStart();

  public abstract void onResult(ShareStatus status, int stCode, ShareParams params);

}
