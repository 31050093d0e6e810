/*
 * Dialog button callback that calls submitRecord on the ElectorRecord for the positive button
 * only; every other button is ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ConfirmCallback
  implements OnButtonClickListener
{
  final ElectorRecord activity;

  ConfirmCallback(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void onButtonClick(int which)
  {
    if (which == DialogInterface.BUTTON_POSITIVE)
      this.activity.submitRecord();
  }
}
