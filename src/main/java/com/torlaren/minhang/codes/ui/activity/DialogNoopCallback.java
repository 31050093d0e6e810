/*
 * Dialog button callback for an ElectorRecord whose onButtonClick ignores every button.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class DialogNoopCallback
  implements OnButtonClickListener
{
  final ElectorRecord activity;

  DialogNoopCallback(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void onButtonClick(int which)
  {
  }
}
