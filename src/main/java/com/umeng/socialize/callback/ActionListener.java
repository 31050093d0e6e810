/*
 * Callback for platform actions, with onStart and an onResult that receives the platform, a status
 * code and the share params.
 */
package com.umeng.socialize.callback;

import com.umeng.socialize.bean.Marker;
import com.umeng.socialize.bean.PlatformType;
import com.umeng.socialize.bean.ShareParams;

public interface ActionListener extends Marker {

  public abstract void onStart();
  
  /**
   * 各个平台的action的回调函数
   */
  public abstract void onResult(PlatformType platform, int stCode, ShareParams params);
  

}
