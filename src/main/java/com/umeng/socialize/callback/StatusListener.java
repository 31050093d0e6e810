/*
 * Callback whose onComplete gets only a status code and the share params, plus onStart.
 */
package com.umeng.socialize.callback;

import com.umeng.socialize.bean.Marker;
import com.umeng.socialize.bean.ShareParams;

public interface StatusListener extends Marker{

  public abstract void onStart();
  
  public abstract void onComplete(int stCode, ShareParams params);
  

}
