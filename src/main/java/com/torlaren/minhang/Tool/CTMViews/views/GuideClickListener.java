/*
 * Click listener tied to a GuidePopupView; its onClick takes no action when the view is tapped.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

class GuideClickListener
  implements View.OnClickListener
{
  final GuidePopupView guidePopupView;

  GuideClickListener(GuidePopupView guidePopupView)
  {
    this.guidePopupView = guidePopupView;
  }

  @Override
  public void onClick(View v)
  {
  }
}
