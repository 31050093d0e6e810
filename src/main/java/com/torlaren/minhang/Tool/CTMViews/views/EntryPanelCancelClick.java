package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

/**
 * Cancel button handler; it is ignored while no panel listener is set.
 */
class EntryPanelCancelClick
  implements View.OnClickListener
{
  final CustomEntryPanel panel;

  EntryPanelCancelClick(CustomEntryPanel paramCustomEntryPanel)
  {
    this.panel = paramCustomEntryPanel;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.panel.panelClickListener != null)
      this.panel.panelClickListener.onCancel();
  }
}
