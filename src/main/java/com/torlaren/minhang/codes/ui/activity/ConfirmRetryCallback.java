/*
 * Calls submitRecord on the ElectorRecord when the dialog's positive button is pressed and ignores
 * all other buttons, the same as ConfirmCallback.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class ConfirmRetryCallback
  implements OnButtonClickListener
{
  final ElectorRecord activity;

  ConfirmRetryCallback(ElectorRecord activity)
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
