/*
 * On click, passes the permission names from a string-array resource to
 * ElectorRecord.requestPermissions; the clicked view is not used.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import com.torlaren.minhang.R;

class ShowOptionsClickListener
  implements View.OnClickListener
{
  final ElectorRecord activity;

  ShowOptionsClickListener(ElectorRecord activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.requestPermissions(this.activity.getResources().getStringArray(R.array.array_7f070011));
  }
}
