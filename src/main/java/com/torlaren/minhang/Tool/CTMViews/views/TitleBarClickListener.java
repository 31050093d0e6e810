/*
 * Click listener that hides its TitleNotificationBar each time the attached view is tapped.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

class TitleBarClickListener
  implements View.OnClickListener
{
  final TitleNotificationBar bar;

  TitleBarClickListener(TitleNotificationBar bar)
  {
    this.bar = bar;
  }

  @Override
  public void onClick(View v)
  {
    this.bar.hide();
  }
}
