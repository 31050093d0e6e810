package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Ignores every button code, so showing the dialog is its whole effect.
 */
class DialogNoopCallback
  implements OnButtonClickListener
{
  final ElectorRecord activity;

  DialogNoopCallback(ElectorRecord paramElectorRecord)
  {
    this.activity = paramElectorRecord;
  }

  @Override
  public void onButtonClick(int paramInt)
  {
  }
}
