/*
 * Declares one callback method that receives the new Alignment value.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public abstract interface AlignChangeListener
{
  public abstract void onAlignChanged(Alignment alignment);
}
