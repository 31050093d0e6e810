/*
 * Maps a choice from an index-selection list to an ElectorRecord action, so the order of the
 * option labels must match these indexes.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.IndexSelectListener;

class ChoiceDialogListener
  implements IndexSelectListener
{
  final ElectorRecord activity;
  final String[] options;

  ChoiceDialogListener(ElectorRecord activity, String[] options)
  {
    this.activity = activity;
    this.options = options;
  }

  @Override
  public void onSelect(int index)
  {
    // Nothing runs when the option array is empty, and any index other than 0 or 1 is ignored.
    if (this.options.length > 0)
    {
      if (index == 0)
        this.activity.capturePhoto();
      if (index == 1)
        this.activity.pickImage();
    }
  }
}
