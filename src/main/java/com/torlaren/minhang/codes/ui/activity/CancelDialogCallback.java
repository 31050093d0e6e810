/*
 * Dialog button callback holding an ElectorRecord whose onButtonClick does nothing for any button
 * index.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class CancelDialogCallback
  implements OnButtonClickListener
{
  final ElectorRecord activity;

  CancelDialogCallback(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void onButtonClick(int which)
  {
  }
}
