package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Ignores every button code, so showing the dialog is its only effect.
 */
class RecordDialogCallback
  implements OnButtonClickListener
{
  final RecordDataCallback parent;

  RecordDialogCallback(RecordDataCallback paramRecordDataCallback)
  {
    this.parent = paramRecordDataCallback;
  }

  @Override
  public void onButtonClick(int paramInt)
  {
  }
}
