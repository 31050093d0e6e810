/*
 * Button callback for the empty-recording dialog shown by PlayToggleListener; it holds that
 * listener and ignores every button.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class PlayToggleDialogCallback
  implements OnButtonClickListener
{
  final PlayToggleListener listener;

  PlayToggleDialogCallback(PlayToggleListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onButtonClick(int which)
  {
  }
}
