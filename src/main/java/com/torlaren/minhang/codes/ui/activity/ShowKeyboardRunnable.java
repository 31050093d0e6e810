/*
 * Runnable that asks the input method manager to show the soft keyboard for FMCommentActivity's
 * comment input, using the SHOW_IMPLICIT flag.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable
  implements Runnable
{
  final FMCommentActivity activity;

  ShowKeyboardRunnable(FMCommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(this.activity.commentInput, InputMethodManager.SHOW_IMPLICIT);
  }
}
