/*
 * Click listener that forwards a tap on the panel as onCopy to the CustomEntryPanel's listener,
 * and does nothing when no listener is set.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

class EntryPanelCopyClick
  implements View.OnClickListener
{
  final CustomEntryPanel panel;

  EntryPanelCopyClick(CustomEntryPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void onClick(View v)
  {
    if (this.panel.panelClickListener != null)
      this.panel.panelClickListener.onCopy();
  }
}
