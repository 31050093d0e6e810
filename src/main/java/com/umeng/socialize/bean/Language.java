/*
 * Lists the two languages, ZH and EN.
 */
package com.umeng.socialize.bean;

public enum Language {

  ZH, EN;
}
