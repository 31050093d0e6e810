package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

/**
 * OK button handler; it is ignored while no panel listener is set.
 */
class EntryPanelOkClick
  implements View.OnClickListener
{
  final CustomEntryPanel panel;

  EntryPanelOkClick(CustomEntryPanel paramCustomEntryPanel)
  {
    this.panel = paramCustomEntryPanel;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.panel.panelClickListener != null)
      this.panel.panelClickListener.onOk();
  }
}
