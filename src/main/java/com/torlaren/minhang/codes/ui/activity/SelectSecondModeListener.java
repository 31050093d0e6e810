package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * Sets languageType to 20011. Both backgrounds are set on every click, so the two buttons always
 * change together.
 */
class SelectSecondModeListener
  implements View.OnClickListener
{
  final ElectorRecord activity;

  SelectSecondModeListener(ElectorRecord paramElectorRecord)
  {
    this.activity = paramElectorRecord;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.languageType = 20011;
    this.activity.shanghaineseButton.setBackgroundResource(2130839829);
    this.activity.mandarinButton.setBackgroundResource(2130838565);
  }
}
