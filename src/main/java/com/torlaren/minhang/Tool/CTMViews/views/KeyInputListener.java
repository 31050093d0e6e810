/*
 * Paired callbacks for a key going down and up, each receiving a char and an int y.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public abstract interface KeyInputListener
{
  public abstract void onKeyDown(char letter, int y);

  public abstract void onKeyUp(char letter, int y);
}
