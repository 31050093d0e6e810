/*
 * Result of a share action: an overall status, an optional message, integer codes keyed by
 * PlatformType, and a map of extras. Codes and extras are merged in with putAll, so a later entry
 * for the same key replaces the earlier one.
 */
package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;

public class ShareStatus {

  private int status;
  private Map statusCodes;
  private Map extras;
  private String statusMessage = "";

  public ShareStatus(int status, String msg) {
    this.status = status;
    this.statusMessage = msg;
    this.statusCodes = new HashMap<PlatformType, Integer>();
    this.extras = new HashMap();
  }

  public ShareStatus(int status) {
	  this(status,"");
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int error_code) {
    this.status = error_code;
  }

  public void putStatusCodes(Map codes) {
    this.statusCodes.putAll(codes);
  }

  public void putExtras(Map extras) {
    this.extras.putAll(extras);
  }

  public int getCode(PlatformType type) {
    // Returned when no code was stored for this platform; for example, getCode on a type never
    // passed to putStatusCodes gives -102.
    int ret = -102;
    if (this.statusCodes.containsKey(type)) {
      ret = ((Integer) this.statusCodes.get(type)).intValue();
    }
    return ret;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("status=" + this.status + "{");
    if (this.statusCodes != null && this.statusCodes.keySet() != null) {
      for (Object type : this.statusCodes.keySet()) {
        Integer code = (Integer) this.statusCodes.get(type);
        sb.append("[" + type.toString() + "=" + code + "]");
      }
      sb.append("}");
    }
    return sb.toString();
  }


}
