/*
 * Click listener that forwards a tap on the panel as onDelete to the CustomEntryPanel's listener,
 * and does nothing when no listener is set.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

class EntryPanelDeleteClick
  implements View.OnClickListener
{
  final CustomEntryPanel panel;

  EntryPanelDeleteClick(CustomEntryPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void onClick(View v)
  {
    if (this.panel.panelClickListener != null)
      this.panel.panelClickListener.onDelete();
  }
}
