/*
 * Pure delegation: defaultKeyFor returns whatever StringUtils.defaultKeyFor returns for the same
 * url.
 */
package com.torlaren.minhang.Tool.util;

/**
 * The name a media item is saved under, the same key StringUtils gives the gallery screens.
 */
public class MediaKeyUtils {

  public static String defaultKeyFor(String url) {
    return StringUtils.defaultKeyFor(url);
  }
}
