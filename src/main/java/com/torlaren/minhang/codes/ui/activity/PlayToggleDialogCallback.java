package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Ignores every button code, because the no-recording dialog only informs the user.
 */
class PlayToggleDialogCallback
  implements OnButtonClickListener
{
  final PlayToggleListener listener;

  PlayToggleDialogCallback(PlayToggleListener paramPlayToggleListener)
  {
    this.listener = paramPlayToggleListener;
  }

  @Override
  public void onButtonClick(int paramInt)
  {
  }
}
