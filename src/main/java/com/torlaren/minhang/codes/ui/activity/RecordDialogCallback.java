/*
 * Button callback for the empty-recording dialog raised by RecordDataCallback; it keeps that
 * parent and ignores every button.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class RecordDialogCallback
  implements OnButtonClickListener
{
  final RecordDataCallback parent;

  RecordDialogCallback(RecordDataCallback parent)
  {
    this.parent = parent;
  }

  @Override
  public void onButtonClick(int which)
  {
  }
}
