/*
 * Rebuilds all of the TagCloudLayout's children each time the adapter reports changed data; an
 * invalidation only runs the base class behaviour.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.database.DataSetObserver;

class TagCloudDataObserver extends DataSetObserver
{
  final TagCloudLayout layout;

  TagCloudDataObserver(TagCloudLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onChanged()
  {
    this.layout.rebuildChildren();
  }

  @Override
  public void onInvalidated()
  {
    super.onInvalidated();
  }
}
