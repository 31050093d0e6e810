package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * Sets languageType to 20012. Both backgrounds are set on every click, so the two buttons always
 * change together.
 */
class SelectFirstModeListener
  implements View.OnClickListener
{
  final ElectorRecord activity;

  SelectFirstModeListener(ElectorRecord paramElectorRecord)
  {
    this.activity = paramElectorRecord;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.languageType = 20012;
    this.activity.mandarinButton.setBackgroundResource(2130838564);
    this.activity.shanghaineseButton.setBackgroundResource(2130839830);
  }
}
