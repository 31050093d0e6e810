/*
 * Sets ElectorRecord's languageType to 20011 and gives shanghaineseButton and mandarinButton this
 * mode's drawable pair; SelectFirstModeListener sets the other value and pair.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import com.torlaren.minhang.R;

class SelectSecondModeListener
  implements View.OnClickListener
{
  final ElectorRecord activity;

  SelectSecondModeListener(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.languageType = 20011;
    this.activity.shanghaineseButton.setBackgroundResource(R.drawable.drawable_7f020915);
    this.activity.mandarinButton.setBackgroundResource(R.drawable.drawable_7f020425);
  }
}
