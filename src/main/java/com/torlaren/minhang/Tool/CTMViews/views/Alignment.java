/*
 * Defines three alignment constants, LEFT, MIDDLE and RIGHT, which AlignChangeListener receives.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public enum Alignment
{
  LEFT, MIDDLE, RIGHT;
}
