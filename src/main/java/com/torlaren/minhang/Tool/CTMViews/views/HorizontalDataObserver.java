/*
 * Adapter observer for HorizontalListView. A data change sets the list's dataChanged flag while
 * holding the list's lock, and an invalidation resets the list instead. Both then redraw the list
 * and request a new layout.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver
{
  final HorizontalListView listView;

  HorizontalDataObserver(HorizontalListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void onChanged()
  {
    synchronized (this.listView)
    {
      this.listView.dataChanged = true;
    }
    this.listView.invalidate();
    this.listView.requestLayout();
  }

  @Override
  public void onInvalidated()
  {
    this.listView.reset();
    this.listView.invalidate();
    this.listView.requestLayout();
  }
}
