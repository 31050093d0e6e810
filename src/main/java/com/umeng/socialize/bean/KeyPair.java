/*
 * Holds one key and value string pair, both set at construction.
 */
package com.umeng.socialize.bean;

public class KeyPair {
  public String key;
  public String value;

  public KeyPair(String k, String v) {
    key = k;
    value = v;
  }

}
