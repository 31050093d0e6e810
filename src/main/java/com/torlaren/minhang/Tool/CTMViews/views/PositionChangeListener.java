/*
 * Callback interface with one method that receives an integer position.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public abstract interface PositionChangeListener
{
  public abstract void onPositionChanged(int position);
}
