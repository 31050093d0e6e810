/*
 * A BasePlatform built with a null keyword, whose toString lists its display, login and account
 * fields.
 */
package com.umeng.socialize.bean;

public class CustomPlatform extends BasePlatform {

  @Override
  public String toString() {
    return "CustomPlatform [keyword=" + keyword + ", showWord=" + showWord + ", icon=" + icon
        + ", grayIcon=" + grayIcon + ", oauth=" + oauth + ", bind=" + bind + ", usid=" + usid
        + ", account=" + account + "]";
  }

  protected CustomPlatform() {
    super(null);
  }
}
