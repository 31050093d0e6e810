/*
 * Four callbacks, each called by one of the EntryPanel click listener classes.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public abstract interface EntryPanelListener
{
  public abstract void onCancel();

  public abstract void onCopy();

  public abstract void onDelete();

  public abstract void onOk();
}
