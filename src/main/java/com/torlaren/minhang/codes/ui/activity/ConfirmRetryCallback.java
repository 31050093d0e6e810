package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Only button code -1 submits the record; every other code does nothing.
 */
class ConfirmRetryCallback
  implements OnButtonClickListener
{
  final ElectorRecord activity;

  ConfirmRetryCallback(ElectorRecord paramElectorRecord)
  {
    this.activity = paramElectorRecord;
  }

  @Override
  public void onButtonClick(int paramInt)
  {
    if (paramInt == -1)
      this.activity.submitRecord();
  }
}
