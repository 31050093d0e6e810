/*
 * Sets ElectorRecord's languageType to 20012 and gives mandarinButton and shanghaineseButton this
 * mode's drawable pair; SelectSecondModeListener sets the other value and pair.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import com.torlaren.minhang.R;

class SelectFirstModeListener
  implements View.OnClickListener
{
  final ElectorRecord activity;

  SelectFirstModeListener(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.languageType = 20012;
    this.activity.mandarinButton.setBackgroundResource(R.drawable.drawable_7f020424);
    this.activity.shanghaineseButton.setBackgroundResource(R.drawable.drawable_7f020916);
  }
}
