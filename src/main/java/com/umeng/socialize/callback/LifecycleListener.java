/*
 * Two no-argument callbacks, onStart and onFinish, that carry no result data.
 */
package com.umeng.socialize.callback;

public interface LifecycleListener {

  /**
   * 回调接口的生命周期开始的回调<br>
   * 
   */
  public abstract void onStart();

  public abstract void onFinish();

}
