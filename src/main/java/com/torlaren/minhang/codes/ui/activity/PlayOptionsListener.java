/*
 * Deletes the current FMPlayActivity record when the chosen menu label equals the app_delete
 * string; any other label or an out-of-range index does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.IndexSelectListener;

class PlayOptionsListener
  implements IndexSelectListener
{
  final FMPlayActivity activity;
  final String[] options;

  PlayOptionsListener(FMPlayActivity activity, String[] options)
  {
    this.activity = activity;
    this.options = options;
  }

  @Override
  public void onSelect(int index)
  {
    // The loop leaves selected empty unless index is a valid array position.
    String selected = "";
    for (int i = 0; i < this.options.length; i++)
    {
      if (index == i)
        selected = this.options[index];
    }
    if (selected.equals(this.activity.getString(R.string.app_delete)))
      this.activity.deleteRecord();
  }
}
