package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.IndexSelectListener;

/**
 * Runs deleteRecord only when the chosen option's text equals the compared string resource. An
 * out-of-range index never reads the array.
 */
class PlayOptionsListener
  implements IndexSelectListener
{
  final FMPlayActivity activity;
  final String[] options;

  PlayOptionsListener(FMPlayActivity paramFMPlayActivity, String[] paramArrayOfString)
  {
    this.activity = paramFMPlayActivity;
    this.options = paramArrayOfString;
  }

  @Override
  public void onSelect(int paramInt)
  {
    String selected = "";
    for (int i = 0; i < this.options.length; i++)
    {
      if (paramInt == i)
        selected = this.options[paramInt];
    }
    if (selected.equals(this.activity.getString(R.string.app_delete)))
      this.activity.deleteRecord();
  }
}
