/*
 * The standard list scroll callbacks, plus onItemVisible, which receives a View.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;
import android.widget.AbsListView;

public abstract interface ListScrollListener extends AbsListView.OnScrollListener
{
  public abstract void onItemVisible(View view);
}
