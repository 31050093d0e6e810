package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * Passes index 0 to filterByType, then dismisses the filter popup.
 */
class ActivityDismissListener
  implements View.OnClickListener
{
  final ActivityActivity activity;

  ActivityDismissListener(ActivityActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.filterByType(0);
    this.activity.filterPopup.dismiss();
  }
}
