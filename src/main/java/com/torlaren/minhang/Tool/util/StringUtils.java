package com.torlaren.minhang.Tool.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * Static string helpers. Only the two truncate methods accept a null or empty target.
 */
public class StringUtils {

  private static PinyinComparator pinyinComparator = new PinyinComparator();

  /** Removes trailing whitespace; an all-whitespace string becomes "". */
  public static String trimRight(String string) {
    String result;
    int len = string.length();
    int st = 0;
    // This leading scan only detects the all-whitespace case. Any char at or below ' ', control
    // chars included, counts as whitespace.
    while ((st < len) && (string.charAt(st) <= ' ')) {
      st++;
    }
    if (st == len) {
      result = "";
    } else {
      int off = 0;
      // off ends on the last char above ' '. "ab  " gives off 1 and substring(0, 2) = "ab".
      for (; st < len; st++) {
        if (string.charAt(st) > ' ') {
          off = st;
        }
      }
      result = string.substring(0, off + 1);
    }
    return result;
  }

  /**
   * Compare two pinyin.
   * 
   * @param s1 The first string.
   * @param s2 The second string.
   * @return 0 if the contents of both strings are equal;<br/>
   *         a negative integer if the first string is less than the second
   *         string;<br/>
   *         a positive integer if the first string is greater than the second
   *         string.
   */
  public static int comparePinyin(String s1, String s2) {
    return pinyinComparator.compareStrings(s1, s2);
  }

  public static String defaultKeyFor(String type) {
    // Keeps only the last segment: "a/b/c" gives "DEFAULT_c". split drops trailing empties, so
    // "a/b/" gives "DEFAULT_b", and "" or "/" give "DEFAULT_".
    String[] segments = type.split("/");
    return segments != null && segments.length > 0 ? "DEFAULT_" + segments[segments.length - 1]
            : "DEFAULT_";
  }

  public static String replaceAt(String target, int offset, String replacement) {
    if (replacement != null) {
      int len = replacement.length();
      // The offset must be 1..length-1, or target comes back unchanged. The end of the range is
      // clamped, so ("abc", 2, "XYZ") gives "abXYZ".
      if (len > 0 && offset > 0 && offset < target.length()) {
        StringBuilder builder = new StringBuilder(target);
        builder.replace(offset, len + offset, replacement);
        target = builder.toString();
      }
    }
    return target;
  }

  public static String truncateWithSuffix(String target, int length, String suffix) {
    String result = target;

    if (TextUtils.isEmpty(result) || length < 1) {
      result = "";
    } else if (target.length() > length) {
      if (TextUtils.isEmpty(suffix)) {
        result = target.substring(0, length);
      } else {
        // Only one char is reserved for the suffix: ("abcdef", 4, "…") gives "abc…".
        result = target.substring(0, length - 1) + suffix;
      }
    }
    return result;
  }

  /** 先将字符串转换为byte[], 再按指定长度对其进行截取 */
  public static String truncateByBytes(String target, int length) {
    byte[] bytes = null;
    String result = target;

    if (target == null || "".equals(target)) {
      return result;
    }
    try {
      bytes = target.getBytes("GBK");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    if (length < bytes.length && length >= 1) {
      int zhCharCount = 0;
      for (int i = 0; i < length; i++) {
        byte b = bytes[i];
        System.out.print(b + ",");
        if (b < 0) {
          zhCharCount++;
        }
      }
      // An odd count of negative GBK bytes means the cut splits a two-byte char, and that char is
      // dropped. "中文a" with length 3 gives 3 - 1 - 1 = 1, which is "中".
      if (zhCharCount % 2 != 0) {
        // With length 1 the split char is kept, so the result can exceed one byte.
        if (length != 1) {
          length = length - (zhCharCount / 2) - 1;
        }
      } else {
        length = length - (zhCharCount / 2);
      }

      result = target.substring(0, length);
    }
    return result;
  }
}
