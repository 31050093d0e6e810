/*
 * Holds the integer identifier constant for a raw resource named beep.
 */
package com.torlaren.minhang.jia;

public final class R$raw {
  /**
   * A compile-time constant, so it is usable as a switch case label.
   */
  public static final int beep = 0x7f050000;
}
