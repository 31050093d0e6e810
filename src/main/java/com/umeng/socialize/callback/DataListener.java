/*
 * Callback that receives an integer status with a map of data, plus onFinish.
 */
package com.umeng.socialize.callback;

import java.util.Map;

public interface DataListener {

  public abstract void onFinish();

  void onResult(int status, Map data);

}
